package com.belvotia.alumnos.games.game.wildcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class WildCardTest {
    /**
     * A page that waits for its next image: a swipe or a tap beside the image does not turn it, a tap on the image
     * does; the next page, automatic with the default wait of 5 seconds, then ends the game by itself. The speaker of
     * a page without an initial sound plays nothing.
     */
    @Test
    public void turnsOnTheNextImageThenByItselfAfterTheDefaultWait() throws IOException {
        GamePlay play = GamePlay.start("g_wildcard");
        WildCardDynamicView view = play.view();
        View next = view.findViewById(R.id.view_dynamic_image5);
        play.swipe().tap(view, 4, 4);
        assertEquals(0, play.pager().getCurrentItem());
        long start = System.currentTimeMillis();
        play.tap(next, next.getWidth() / 2f, next.getHeight() / 2f);
        assertEquals(1, play.pager().getCurrentItem());
        play.until(() -> play.activity.isFinishing());
        assertTrue(System.currentTimeMillis() - start >= 5000);
        assertEquals(new JsonParser().parse("{g_wildcard: true, games: {g_wildcard_d1: 0, g_wildcard_d2: 0},"
                + " g_wildcard_d1: true, g_wildcard_d2: true}"), play.stats());
        GamePlay.editDynamic("g_wildcard", "\"initialSound\": \\[\"a/s.mp3\"],", "");
        GamePlay again = GamePlay.start("g_wildcard");
        View speaker = again.view().findViewById(R.id.view_dynamic_audio_button);
        int sounds = again.sounds;
        again.tap(speaker, speaker.getWidth() / 2f, speaker.getHeight() / 2f);
        assertEquals(sounds, again.sounds);
    }
}
