/*
 * Covers the home screen reached after login. It checks each student's row and how a tap opens
 * that student's course, the disclaimer for a user with pending terms, the resending of stored
 * activity reports, a late push token, and the Home menu's log-out and delete-data actions. Most
 * tests launch a fresh AppDriver and log in through LoginScreenTest.logIn. They record the
 * server's request count before acting, so only the calls made after that point are checked.
 * downloadGame is public for tests that need a game already unpacked. choose drives the Home menu
 * and the popup that follows it.
 */
package com.belvotia.alumnos.screens.home;

import static com.belvotia.alumnos.screens.LoginScreenTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.events.RegisterPushToken;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.screens.DisclaimerScreen_;
import com.belvotia.alumnos.screens.LoginScreen_;
import com.belvotia.alumnos.screens.course.CourseScreen_;
import com.belvotia.alumnos.utils.UtilsFiles;

import io.realm.Realm;
import io.realm.RealmList;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    @Test
    public void showsEachStudentsPhotoAndLockerAndOpensTheCourseOfTheOneTapped() {
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1");
        RecyclerView list = app.current(HomeScreen_.class).findViewById(R.id.students_list);
        // Row i is expected to show lockers[i], so this array must follow the order in which the
        // list shows the students.
        int[] lockers = {R.drawable.locker_emma, R.drawable.locker_sam};
        for (int i = 0; i < lockers.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(lockers[i], shadowOf(((ImageView) row.findViewById(R.id.row_student_bg)).getDrawable()).getCreatedFromResId());
            // Avatars load asynchronously, so the test waits until the placeholder is replaced
            // instead of asserting at once.
            app.until(() -> shadowOf(((ImageView) row.findViewById(R.id.row_student_avatar)).getDrawable()).getCreatedFromResId() != R.drawable.avatar_placeholder);
        }
        list.getChildAt(1).performClick();
        CourseScreen_ course = app.current(CourseScreen_.class);
        // Tapping row 1 must both pass s2 as the intent extra and make s2 the current student,
        // which is read back through StudentProvider.
        assertEquals("s2", course.getIntent().getStringExtra("param_student_id"));
        assertEquals("s2", StudentProvider.getCurrentStudentId(course));
    }

    @Test
    public void rejectingTheDisclaimerLogsOutAndAcceptingItTellsTheServer() throws IOException {
        // A server of its own, as accepting changes the user's TermsPending for good.
        StandInServer server = StandInServer.start(0, new File("stubs/data"));
        // Setting api.url to this server's base URL sends the app's calls here instead of to the
        // shared server; the finally block stops the server whatever the outcome.
        System.setProperty("api.url", server.baseUrl());
        try {
            AppDriver app = new AppDriver().start().settle();
            // The loop logs in twice as newfamily. The first pass rejects and must land back on
            // login. The second accepts and must reach Home, and only that pass changes the terms
            // on the server.
            for (int id : new int[]{R.id.reject_btn, R.id.disclaimer_btn}) {
                // The terms fit on the screen, so both buttons are usable at once.
                View button = logIn(app, "newfamily", "newfamily1").current(DisclaimerScreen_.class).findViewById(id);
                assertTrue(button.isEnabled());
                button.performClick();
                app.settle();
                if (id == R.id.reject_btn) {
                    app.current(LoginScreen_.class);
                }
            }
            app.current(HomeScreen_.class);
            List<String> calls = new ArrayList<>();
            // RegisterPush calls can arrive at any point, so they are dropped; the rest are
            // trimmed and compared in order.
            for (String call : server.received) {
                if (!call.startsWith("RegisterPush")) {
                    calls.add(call.trim());
                }
            }
            assertEquals(Arrays.asList("LogOut", "MyLockerAcceptTerms"), calls);
        } finally {
            server.stop();
        }
    }

    @Test
    public void termsLongerThanTheScreenKeepTheButtonsGreyedOffUntilScrolledToNearTheEnd() {
        // The activity is only created at this point, so the web view's 5000 minimum height is set
        // before the first layout and the terms come out taller than the screen.
        ActivityController<DisclaimerScreen_> controller = Robolectric.buildActivity(DisclaimerScreen_.class).create();
        DisclaimerScreen_ disclaimer = controller.get();
        disclaimer.findViewById(R.id.web_view).setMinimumHeight(5000);
        controller.start().resume().visible();
        // Idling the main looper runs the pending layout and posted work, so the buttons start in
        // their initial disabled state.
        shadowOf(Looper.getMainLooper()).idle();
        View accept = disclaimer.findViewById(R.id.disclaimer_btn);
        TextView acceptText = (TextView) ((ViewGroup) accept).getChildAt(0);
        assertFalse(accept.isEnabled());
        assertFalse(disclaimer.findViewById(R.id.reject_btn).isEnabled());
        assertEquals(disclaimer.getColor(R.color.grey_disabled), acceptText.getCurrentTextColor());
        ScrollView scroll = disclaimer.findViewById(R.id.scroll_view);
        // end is the largest scroll offset: the bottom of the content minus the height of the
        // scroll view.
        int end = scroll.getChildAt(0).getBottom() - scroll.getHeight();
        // At 150 short of end the buttons stay disabled, and at 50 short they turn on, so the
        // threshold lies between those two distances.
        scroll.scrollTo(0, end - 150);
        // The window reports a scroll when it draws, which Robolectric's surfaceless window never does.
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertFalse(accept.isEnabled());
        scroll.scrollTo(0, end - 50);
        ReflectionHelpers.callInstanceMethod(scroll.getViewTreeObserver(), "dispatchOnScrollChanged");
        assertTrue(accept.isEnabled());
        assertTrue(disclaimer.findViewById(R.id.reject_btn).isEnabled());
        assertEquals(Color.WHITE, acceptText.getCurrentTextColor());
    }

    @Test
    public void resendsTheStoredActivityReportsAndDeletesThoseTheServerTook() {
        // A report the app stored when the server could not be reached.
        Realm realm = Realm.getDefaultInstance();
        // The id 7001 is set so the resent request can be picked out in the server's log.
        RegisterActivityRequest report = new RegisterActivityRequest("s2", "v2", 1, "2024-02-01 10:00:00", "2024-02-01 10:01:00", true, new RealmList<>());
        report.setId(7001);
        realm.beginTransaction();
        realm.copyToRealm(report);
        realm.commitTransaction();
        List<String> calls = AppDriver.server().received;
        int before = calls.size();
        // Logging in starts the resend, and the test waits until Realm holds no
        // RegisterActivityRequest at all, so every stored report must be taken by the server for
        // the wait to end.
        logIn(new AppDriver().launch(), "family", "family1").until(() -> realm.where(RegisterActivityRequest.class).findAll().isEmpty());
        // Only requests after before are searched; the prefix covers the id, student and content
        // set above.
        assertTrue(calls.subList(before, calls.size()).toString().contains("RegisterActivity {\"id\":7001,\"StudentId\":\"s2\",\"ContentId\":\"v2\""));
    }

    @Test
    public void sendsAPushTokenThatComesAfterTheAppCameBack() {
        List<String> calls = AppDriver.server().received;
        // The token is posted only after leaveAndReturn, so it must still be sent once the app has
        // come back.
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1").leaveAndReturn();
        int before = calls.size();
        // A sticky post stays on the default EventBus, so subscribers that register later still
        // receive it.
        EventBus.getDefault().postSticky(new RegisterPushToken());
        app.settle();
        assertTrue(calls.subList(before, calls.size()).toString().contains("RegisterPush"));
    }

    @Test
    public void logsOutFromTheMenu() {
        List<String> calls = AppDriver.server().received;
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1");
        int before = calls.size();
        // Option two of the menu opens logout_popup, whose positive button logs out.
        choose(app, "menu_options_popup", R.id.dialog_button_option_two);
        choose(app, "logout_popup", R.id.dialog_button_positive);
        app.current(LoginScreen_.class);
        // The call must match "LogOut " exactly, with its trailing space, since this list is not
        // trimmed as it is in the disclaimer test.
        assertTrue(calls.subList(before, calls.size()).contains("LogOut "));
        // Started again, the app no longer logs in by itself.
        assertTrue(new AppDriver().launch().current() instanceof LoginScreen_);
    }

    @Test
    public void deletesTheDownloadedVideosAudiosAndGamesFromTheMenu() throws IOException {
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1");
        HomeScreen_ home = app.current(HomeScreen_.class);
        // The files are put where UtilsFiles.getFile says the app keeps them, so deleting data has
        // real files to remove.
        File video = UtilsFiles.getFile(home, "v1", UtilsFiles.MEDIA_TYPE_VIDEO);
        File audio = UtilsFiles.getFile(home, "a1", UtilsFiles.MEDIA_TYPE_AUDIO);
        download("media/video.mp4", video);
        download("media/audio.mp3", audio);
        GameMediaStore game = downloadGame(home, "g_drag");
        // Option one opens delete_data_popup; its positive button deletes, and the checks follow
        // right after settle.
        choose(app, "menu_options_popup", R.id.dialog_button_option_one);
        choose(app, "delete_data_popup", R.id.dialog_button_positive);
        assertFalse(video.exists());
        assertFalse(audio.exists());
        assertFalse(game.existsGameFiles());
    }

    /** Downloads a game into the app's files as the app does, for tests that need one downloaded before. */
    public static GameMediaStore downloadGame(Context context, String gameId) throws IOException {
        GameMediaStore game = new GameMediaStore(context);
        game.setGameId(gameId);
        // The zip is read straight from the server's GetGame endpoint and closed by
        // try-with-resources whether or not unpacking succeeds.
        try (InputStream zip = new URL(AppDriver.serverUrl() + "api/Alumnes/GetGame/" + gameId).openStream()) {
            game.uncompressGameFile(zip);
        }
        // The test fails here, not in the caller, if unpacking left no game files.
        assertTrue(game.existsGameFiles());
        return game;
    }

    private static void download(String path, File file) throws IOException {
        try (InputStream in = new URL(AppDriver.serverUrl() + path).openStream()) {
            // Files.copy without options throws if the target already exists, so each download
            // needs a fresh files directory.
            Files.copy(in, file.toPath());
        }
    }

    /** Opens the Home menu from its button on screen, then taps the button of the popup with the given tag. */
    private static void choose(AppDriver app, String popup, int button) {
        AppCompatActivity activity = (AppCompatActivity) app.current();
        // Only the menu popup needs the toolbar button pressed first; any other popup must already
        // be showing, opened by the previous choose call.
        if (popup.equals("menu_options_popup")) {
            View menu = activity.findViewById(R.id.toolbar_logout);
            // getGlobalVisibleRect returns false when no part of the button is on screen, so the
            // menu must really be reachable and not just clickable.
            assertTrue(menu.getGlobalVisibleRect(new Rect()));
            menu.performClick();
            app.settle();
        }
        // Unlike GamesScreenTest.tap, the button is found in the fragment's own view, not in its
        // dialog.
        activity.getSupportFragmentManager().findFragmentByTag(popup).getView().findViewById(button).performClick();
        app.settle();
    }
}
