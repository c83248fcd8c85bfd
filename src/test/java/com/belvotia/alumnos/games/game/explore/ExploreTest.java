/*
 * Plays g_explore. One tap where no element hides must add a single error sound. Taps at the
 * centre of each element's first frame then find every element, the last tap adding two sounds,
 * and the stats must record the finished game. An image counter with no images is then added to
 * the stored dynamic, the game is restarted, and the counter image must be invisible.
 */
package com.belvotia.alumnos.games.game.explore;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.Frame;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ExploreTest {
    /**
     * Taps the picture where nothing hides, then on each element; the last plays its ok sound and the final one. A
     * counter of images given without its images is left off.
     */
    @Test
    public void findsEachElementInThePicture() throws IOException {
        GamePlay play = GamePlay.start("g_explore");
        ExploreDynamicView view = play.view();
        int sounds = play.sounds;
        // The point (200, 280) is in the image's coordinates, the same ones the frames use, and
        // must miss every element.
        play.tapImage(view, 200, 280);
        assertEquals("the error sound", sounds + 1, play.sounds);
        for (DynamicElement element : view.getDynamic().getElements()) {
            // Taps aim at the centre of the first frame, using integer division: x0 50 and width
            // 31 give x 65.
            Frame frame = element.getFrames().get(0);
            // The count is taken again on every pass, so the last check counts only the final
            // tap's sounds.
            sounds = play.sounds;
            play.tapImage(view, frame.getX0() + frame.getWidth() / 2, frame.getY0() + frame.getHeight() / 2);
        }
        // The last element adds its ok sound plus the final sound, two more in all.
        assertEquals("ok and final sounds", sounds + 2, play.sounds);
        assertEquals(new JsonParser().parse("{g_explore: true, games: {g_explore_d1: 1}, g_explore_d1: true}"), play.stats());
        // The counter is put in front of the elements key, typed IMAGES but given no images.
        GamePlay.editDynamic("g_explore", "\"elements\"", "\"counter\": {\"position\": \"N\", \"type\": \"IMAGES\"}, \"elements\"");
        view = GamePlay.start("g_explore").view();
        assertEquals(View.INVISIBLE, view.findViewById(R.id.view_dynamic_counter_image).getVisibility());
    }
}
