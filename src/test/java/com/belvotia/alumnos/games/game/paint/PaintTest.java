/*
 * Plays g_paint by tapping at the centre of the first frame of colours and elements in the image.
 * The first tap picks the second element's colour, which must add one error sound. Each element's
 * colour and then the element are tapped in list order, the last element adding two sounds, and
 * the stats must record the finished game.
 */
package com.belvotia.alumnos.games.game.paint;

import static org.junit.Assert.assertEquals;

import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.Frame;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PaintTest {
    private static void tap(GamePlay play, PaintDynamicView view, DynamicElement element) {
        // Colours and elements alike are tapped at the centre of their first frame, in image
        // coordinates, using integer division.
        Frame frame = element.getFrames().get(0);
        play.tapImage(view, frame.getX0() + frame.getWidth() / 2, frame.getY0() + frame.getHeight() / 2);
    }

    /**
     * Returns the colour whose id the element's colourId names. It returns null when none matches,
     * and tap would then throw on it.
     */
    private static DynamicElement colour(PaintDynamic paint, DynamicElement element) {
        for (DynamicElement colour : paint.getColours()) {
            if (colour.getId().equals(element.getColourId())) {
                return colour;
            }
        }
        return null;
    }

    /**
     * Takes the colour of the second element first, then the colour of each element and the element, in the order
     * the sounds name them; the last plays its ok sound and the final one.
     */
    @Test
    public void paintsEachElementWithItsColour() {
        GamePlay play = GamePlay.start("g_paint");
        PaintDynamicView view = play.view();
        PaintDynamic paint = view.getDynamic();
        List<DynamicElement> named = paint.getElements();
        int sounds = play.sounds;
        // named must hold at least two elements.
        tap(play, view, colour(paint, named.get(1)));
        assertEquals("the error sound", sounds + 1, play.sounds);
        for (DynamicElement element : named) {
            tap(play, view, colour(paint, element));
            // The count is taken after the colour tap, so only the element's own sounds are
            // counted.
            sounds = play.sounds;
            tap(play, view, element);
        }
        // The last element adds its ok sound and the final sound, two in all.
        assertEquals("ok and final sounds", sounds + 2, play.sounds);
        assertEquals(new JsonParser().parse("{g_paint: true, games: {g_paint_d1: 1}, g_paint_d1: true}"), play.stats());
    }
}
