package com.belvotia.alumnos.games.ui.screens;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /** A book of two pages that end by themselves: the reader swipes to the second page, whose end ends the book. */
    @Test
    public void pagesABookBySwiping() {
        GamePlay play = GamePlay.start("g_book");
        play.until(() -> play.view().getDynamic().isFinished());
        assertEquals(0, play.pager().getCurrentItem());
        play.swipe();
        assertEquals(1, play.pager().getCurrentItem());
        play.until(() -> play.activity.isFinishing());
        assertEquals(new JsonParser().parse("{g_book: true, games: {g_book_d1: 0, g_book_d2: 0}, g_book_d1: true, g_book_d2: true}"),
                play.stats());
    }

    /** A game the server does not have shows the error dialog; its button ends the activity with empty stats. */
    @Test
    public void showsTheErrorDialogWhenTheGameFailsToLoad() {
        GamePlay play = GamePlay.start("g_none");
        DialogFragment dialog = (DialogFragment) play.activity.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        assertEquals(play.activity.getString(R.string.game_error_failed_to_load),
                ((TextView) dialog.getView().findViewById(R.id.dialog_message)).getText().toString());
        dialog.getView().findViewById(R.id.dialog_button).performClick();
        play.settle();
        assertEquals(new JsonObject(), play.stats());
    }
}
