/*
 * Plays g_connect by drawing lines between pictures. A helper finds the two pictures by their
 * elements' ids and feeds a down, a move and an up touch through GamePlay. A link to the wrong
 * destination must add exactly one sound, and the right links must then finish the game with the
 * expected stats.
 */
package com.belvotia.alumnos.games.game.connect;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.belvotia.alumnos.games.GamePlay;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    /** Draws a line with the finger from the origin's picture to the destination's. */
    private static void connect(GamePlay play, String origin, String destination) {
        // Both stay null when no picture has the id, and the touches below would then throw a
        // NullPointerException instead of failing an assertion.
        ConnectImageView from = null;
        ConnectImageView to = null;
        for (ConnectImageView image : GamePlay.find(play.view(), ConnectImageView.class)) {
            // The loop never stops early, so when two pictures share an id the last one found is
            // kept.
            from = image.getElement().getId().equals(origin) ? image : from;
            to = image.getElement().getId().equals(destination) ? image : to;
        }
        // Each touch aims at the centre of the view it is given: half its width and half its
        // height.
        play.touch(from, MotionEvent.ACTION_DOWN, from.getWidth() / 2f, from.getHeight() / 2f);
        play.touch(to, MotionEvent.ACTION_MOVE, to.getWidth() / 2f, to.getHeight() / 2f);
        play.touch(to, MotionEvent.ACTION_UP, to.getWidth() / 2f, to.getHeight() / 2f);
        play.settle();
    }

    /** Connects an origin to the wrong destination, then each origin to its own. */
    @Test
    public void connectsEachOriginToItsDestination() {
        GamePlay play = GamePlay.start("g_connect");
        // The game's data must produce the W variant of the connect view.
        assertEquals(ConnectDynamicViewW.class, play.view().getClass());
        // This is the count before the wrong link, so the check below sees exactly one more.
        int sounds = play.sounds;
        connect(play, "o1", "d2");
        assertEquals("the error sound", sounds + 1, play.sounds);
        connect(play, "o1", "d1");
        connect(play, "o2", "d2");
        assertEquals(new JsonParser().parse("{g_connect: true, games: {g_connect_d1: 1}, g_connect_d1: true}"), play.stats());
    }
}
