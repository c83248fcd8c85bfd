/*
 * Plays g_differences, first checking that the first picture's container is already gone. One tap
 * where nothing differs must add a single error sound. Then each element's first frame is tapped
 * at its centre, and the last tap must add two sounds and record the finished game. The stored
 * dynamic is then edited to give an image counter without images, the game is restarted, and the
 * counter image must be invisible.
 */
package com.belvotia.alumnos.games.game.differences;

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
public class DifferencesTest {
    /**
     * Once the first picture has slid away, taps where nothing differs, then on each difference; the last plays its
     * ok sound and the final one. A counter of images given without its images is left off.
     */
    @Test
    public void findsEachDifferenceOnceTheFirstPictureHasGone() throws IOException {
        GamePlay play = GamePlay.start("g_differences");
        DifferencesDynamicView view = play.view();
        // The container must be GONE rather than INVISIBLE, so the first picture takes no room
        // after it slides away.
        assertEquals(View.GONE, view.findViewById(R.id.view_dynamic_master_container).getVisibility());
        int sounds = play.sounds;
        // The point (200, 20) is in the image's coordinates, the same ones the frames use, and
        // must miss every difference.
        play.tapImage(view, 200, 20);
        assertEquals("the error sound", sounds + 1, play.sounds);
        // Each tap aims at the centre of the frame, using integer division: a frame with x0 100
        // and width 41 is tapped at x 120.
        for (DynamicElement element : view.getDynamic().getElements()) {
            Frame frame = element.getFrames().get(0);
            // The count is taken again before every tap, so after the loop it holds the count from
            // just before the last tap.
            sounds = play.sounds;
            play.tapImage(view, frame.getX0() + frame.getWidth() / 2, frame.getY0() + frame.getHeight() / 2);
        }
        // The last difference adds its own ok sound plus the final sound, two more than the count
        // taken before it.
        assertEquals("ok and final sounds", sounds + 2, play.sounds);
        assertEquals(new JsonParser().parse("{g_differences: true, games: {g_differences_d1: 1}, g_differences_d1: true}"),
                play.stats());
        // The counter, of type IMAGES but with no images given, is put in front of the elements
        // key of the stored dynamic.
        GamePlay.editDynamic("g_differences", "\"elements\"", "\"counter\": {\"position\": \"N\", \"type\": \"IMAGES\"}, \"elements\"");
        view = GamePlay.start("g_differences").view();
        // The test requires INVISIBLE, not GONE, for a counter that has no images.
        assertEquals(View.INVISIBLE, view.findViewById(R.id.view_dynamic_counter_image).getVisibility());
    }
}
