package com.belvotia.alumnos.games.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /** A book of two pages that end by themselves: the reader swipes to the second page, whose end ends the book. */
    @Test
    public void pagesABookBySwiping() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        GamePlay play = GamePlay.start("g_book");
        play.until(() -> play.view().getDynamic().isFinished());
        assertEquals(0, play.pager().getCurrentItem());
        play.swipe();
        assertEquals(1, play.pager().getCurrentItem());
        play.until(() -> play.activity.isFinishing());
        assertEquals(new JsonParser().parse("{g_book: true, games: {g_book_d1: 0, g_book_d2: 0}, g_book_d1: true, g_book_d2: true}"),
                play.stats());
        // Only the two pages' own players are left; those that measured a sound's length are released.
        assertEquals(2, players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.END).count());
    }

    /** A game kept from a zip without folder entries, whose page name holds the letters of "null", is played. */
    @Test
    public void playsAGameUnzippedWithoutFolderEntries() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("i/bg.png"));
            zip.write(Files.readAllBytes(Paths.get("stubs/data/games/g_book/i/bg1.png")));
            zip.putNextEntry(new ZipEntry("d/d1.json"));
            zip.write("{\"id\": \"d1\", \"name\": \"Annulled\", \"backgroundImage\": \"i/bg.png\"}".getBytes());
            zip.putNextEntry(new ZipEntry("game.json"));
            zip.write("{\"id\": \"g_zip\", \"dynamics\": [{\"json\": \"d/d1.json\", \"type\": \"WILDCARD\"}]}".getBytes());
        }
        GameMediaStore store = new GameMediaStore(RuntimeEnvironment.getApplication());
        store.setGameId("g_zip");
        store.uncompressGameFile(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("Annulled", GamePlay.start("g_zip").view().getDynamic().getName());
    }

    /** A page made with no dynamic resumes and goes with the others. */
    @Test
    public void aPageWithNoDynamicComesAndGoes() {
        FragmentManager fragments = GamePlay.start("g_book").activity.getSupportFragmentManager();
        DynamicFragment empty = DynamicFragment.newInstance(null, false, 0, 1);
        fragments.beginTransaction().add(empty, "empty").commitNow();
        fragments.beginTransaction().remove(empty).commitNow();
        assertNull(fragments.findFragmentByTag("empty"));
    }

    /** The close button ends the game cancelled, still telling the caller which game it was. */
    @Test
    public void closeButtonCancelsTheGame() {
        GamePlay play = GamePlay.start("g_book");
        play.view().findViewById(R.id.view_dynamic_close_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(play.activity).getResultCode());
        assertEquals("g_book", shadowOf(play.activity).getResultIntent().getStringExtra("game_id"));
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
