/*
 * Drives the app from a family login to a student's game sections and games, then checks what
 * winning a game changes and how list rows handle a rebind. Two helpers are shared with other
 * tests. openGames reaches the sections screen, and tap presses a button on a dialog fragment
 * found by its tag. Both settle the driver, so the next step sees the screen that results. The
 * first test plays the book game to its end and reads the last request the shared server recorded.
 * The second test rebinds a row on the sections list and then on the games list.
 */
package com.belvotia.alumnos.screens.games.sections.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.screens.course.CourseScreenTest;
import com.belvotia.alumnos.screens.games.sections.GameSectionsScreen;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.UtilsFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GamesScreenTest {
    /** Logs in as family, taps the student at that row and then the course screen's third button. */
    public static AppDriver openGames(int student) {
        AppDriver app = new AppDriver();
        // openCourse returns the course screen for the student at that index; the click only
        // starts the next screen, which settle lets come up.
        CourseScreenTest.openCourse(app, student).findViewById(R.id.course_third_btn).performClick();
        return app.settle();
    }

    /** Taps the button with that id on the popup shown with that tag. */
    public static void tap(AppDriver app, String tag, int button) {
        // The fragment is looked up in the current activity, so the popup must already be showing
        // there; an unknown tag gives null and the test fails at getDialog.
        DialogFragment popup = (DialogFragment) ((FragmentActivity) app.current()).getSupportFragmentManager().findFragmentByTag(tag);
        popup.getDialog().findViewById(button).performClick();
        // Settling after the click makes the screen or popup that the button opens current for the
        // caller.
        app.settle();
    }

    @Test
    public void aWonGameIsReportedAndUnlocksTheNextOne() {
        // The sounds the book plays: Robolectric's player is told their length, as Android would know it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppDriver app = openGames(0);
        RecyclerView sections = app.current(GameSectionsScreen.class).findViewById(R.id.list);
        // Row 1 of the sections list holds the games under test, and its new label must show
        // before any game in it is played.
        assertEquals(View.VISIBLE, sections.getChildAt(1).findViewById(R.id.new_label).getVisibility());
        sections.getChildAt(1).performClick();
        GamesScreen screen = app.settle().current(GamesScreen.class);
        RecyclerView games = screen.findViewById(R.id.games_list);
        View book = games.getChildAt(0), memory = games.getChildAt(1);
        assertEquals(View.VISIBLE, book.findViewById(R.id.new_label).getVisibility());
        // The memory row starts at image alpha 105 of 255; once the book is won, the same row is
        // expected at 255.
        assertEquals(105, ((ImageView) memory.findViewById(R.id.row_game_bg)).getImageAlpha());

        // A tap on the memory game, not yet opened up, only shows game_popup; its button closes it
        // and the games screen stays current, so no game starts.
        memory.performClick();
        tap(app.settle(), "game_popup", R.id.dialog_button);
        assertEquals(screen, app.current());

        ((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        // With Wi-Fi off, a tap on the book raises wifi_alert_popup, and its positive button goes
        // on to start GameActivity.
        book.performClick();
        tap(app.settle(), "wifi_alert_popup", R.id.dialog_button_positive);
        GameActivity game = app.current(GameActivity.class);
        Intent started = game.getIntent();
        assertEquals("g_book", started.getStringExtra("game_id"));
        assertEquals(Constants.getApiUrl(), started.getStringExtra("server_url"));
        // The game's files must be unpacked under the app's files directory, at
        // games/<game_id>/game.json, by the time the game is running.
        assertTrue(new File(game.getFilesDir(), "games/g_book/game.json").isFile());

        // The book: the next button turns to the last page, whose automatic page ends the game.
        for (View view : game.getWindow().getDecorView().getTouchables()) {
            // Every touchable view in the game window is checked, and each one with the
            // next-button id is clicked.
            if (view.getId() == R.id.view_dynamic_next_button) {
                view.performClick();
            }
        }
        // current fails unless the finished game has handed back to the games screen; settle then
        // lets the report request reach the server.
        app.current(GamesScreen.class);
        app.settle();
        // The report is the last request the shared server recorded, so nothing else may be sent
        // after the game ends.
        String report = AppDriver.server().received.get(AppDriver.server().received.size() - 1);
        // Start and end times change on every run, so each "StartTime":"…", and "EndTime":"…",
        // pair is stripped before comparing; the two GameActivities are the book's two dynamics,
        // both with no errors.
        assertEquals("RegisterActivity {\"id\":0,\"StudentId\":\"s1\",\"ContentId\":\"g_book\",\"ContentType\":2,\"Finished\":true,"
                + "\"GameActivities\":[{\"ErrorNum\":0,\"DynamicId\":\"g_book_d1\"},{\"ErrorNum\":0,\"DynamicId\":\"g_book_d2\"}]}",
                report.replaceAll("\"(Start|End)Time\":\"[^\"]*\",", ""));
        // book and memory are the row views captured before the game, so these checks pass only if
        // those same views were bound again with the new state.
        assertEquals(View.GONE, book.findViewById(R.id.new_label).getVisibility());
        assertEquals(255, ((ImageView) memory.findViewById(R.id.row_game_bg)).getImageAlpha());

        memory.performClick();
        // The memory game, now opened up, goes straight to the Wi-Fi alert (Wi-Fi is still off)
        // instead of game_popup, and starts with game_id g_memory.
        tap(app.settle(), "wifi_alert_popup", R.id.dialog_button_positive);
        assertEquals("g_memory", app.current(GameActivity.class).getIntent().getStringExtra("game_id"));
    }

    /**
     * The host's part: the list binds row 0 to the item at 1, whose stored image is gone so it is fetched, then back
     * to its own item before that image comes. The row keeps its own stored image.
     */
    private static void rebindKeepsStoredImage(AppDriver app, RecyclerView list, String idAt1) {
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Deleting the stored image of the item at position 1 forces the bind at 1 to fetch it;
        // the assert fails if there was no such file to delete.
        assertTrue(UtilsFiles.getFile(list.getContext(), idAt1, UtilsFiles.MEDIA_TYPE_IMAGE).delete());
        list.getAdapter().bindViewHolder(row, 1);
        // Rebinding to position 0 before that fetch finishes means the fetch started for item 1
        // arrives while the row shows item 0.
        list.getAdapter().bindViewHolder(row, 0);
        Drawable stored = ((ImageView) row.itemView.findViewById(R.id.row_game_bg)).getDrawable();
        app.settle();
        // assertSame requires the very same Drawable object, so the late fetch must not have
        // replaced the row's image.
        assertSame(stored, ((ImageView) row.itemView.findViewById(R.id.row_game_bg)).getDrawable());
    }

    @Test
    public void aRowReboundToAStoredImageKeepsIt() {
        AppDriver app = openGames(0);
        RecyclerView sections = app.current(GameSectionsScreen.class).findViewById(R.id.list);
        // gs2 is the item at position 1 of the sections list; g_memory plays the same role for the
        // games list opened next.
        rebindKeepsStoredImage(app, sections, "gs2");
        sections.getChildAt(1).performClick();
        rebindKeepsStoredImage(app, app.settle().current(GamesScreen.class).findViewById(R.id.games_list), "g_memory");
    }
}
