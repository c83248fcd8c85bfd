package com.belvotia.alumnos.games.game.grid;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GridTest {
    /** g_grid's sentences are w1 w2 and w3 w4, each cell shown in a shuffled row: a word out of turn is an error. */
    @Test
    public void touchesTheWordsOfEachSentenceInTurn() {
        GamePlay play = GamePlay.start("g_grid");
        GridDynamicView view = play.view();
        int sounds = play.sounds;
        tap(play, view, "i/w2.png");
        assertEquals("the error sound", sounds + 1, play.sounds);
        assertEquals(1, view.getDynamic().getErrors().intValue());

        for (String word : new String[]{"i/w1.png", "i/w2.png", "i/w3.png", "i/w4.png"}) {
            tap(play, view, word);
        }
        assertEquals(new JsonParser().parse("{g_grid: true, games: {g_grid_d1: 1}, g_grid_d1: true}"), play.stats());
    }

    /** Taps the grid's cell that shows the game's image, as a child finds a word by its picture. */
    private static void tap(GamePlay play, GridDynamicView view, String image) {
        Bitmap picture = ((BitmapDrawable) play.activity.getMediaStore().openGameDrawable(image)).getBitmap();
        for (ImageView cell : GamePlay.find(view.findViewById(R.id.view_dynamic_item_container), ImageView.class)) {
            if (cell.getId() == R.id.view_dynamic_grid_item_image && ((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(picture)) {
                play.tap(cell, cell.getWidth() / 2f, cell.getHeight() / 2f);
                return;
            }
        }
        throw new AssertionError("no cell shows " + image);
    }
}
