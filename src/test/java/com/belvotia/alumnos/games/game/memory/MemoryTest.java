package com.belvotia.alumnos.games.game.memory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.EasyFlipView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {
    /**
     * g_memory deals its 2 elements as 2 pairs (its pairCount 3 asks for more): a mismatch counts an error, plays the
     * error sound and turns both cards face down again; finding both pairs ends the game.
     */
    @Test
    public void findsThePairsAfterAMismatch() {
        GamePlay play = GamePlay.start("g_memory");
        MemoryDynamicView view = play.view();
        List<DynamicElement> cards = view.getDynamic().getElementsAvailable();
        List<EasyFlipView> flips = GamePlay.find(view, EasyFlipView.class);
        assertEquals(4, flips.size());

        int other = partner(cards, 0) == 1 ? 2 : 1;
        tap(play, flips.get(0));
        assertTrue(flips.get(0).isBackSide());
        int sounds = play.sounds;
        tap(play, flips.get(other));
        assertEquals("the error sound", sounds + 1, play.sounds);
        assertFalse(flips.get(0).isBackSide() || flips.get(other).isBackSide());
        assertEquals(1, view.getDynamic().getErrors().intValue());

        for (int i = 0; i < 4; i++) {
            if (!flips.get(i).isBackSide()) {
                tap(play, flips.get(i));
                tap(play, flips.get(partner(cards, i)));
            }
        }
        assertEquals(new JsonParser().parse("{g_memory: true, games: {g_memory_d1: 1}, g_memory_d1: true}"), play.stats());
    }

    /** The card dealt in the grid's place j that pairs with the one in place i. */
    public static int partner(List<DynamicElement> cards, int i) {
        for (int j = 0; j < cards.size(); j++) {
            if (cards.get(j).getId().equals(cards.get(i).getContainerId())) {
                return j;
            }
        }
        throw new AssertionError();
    }

    private static void tap(GamePlay play, EasyFlipView card) {
        play.tap(card, card.getWidth() / 2f, card.getHeight() / 2f);
    }
}
