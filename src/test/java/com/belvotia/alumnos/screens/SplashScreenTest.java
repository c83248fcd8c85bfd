/*
 * Robolectric tests of the splash screen's start-up path. They cover showing the version, a denied
 * storage permission, the update offer when the server requires a newer version, a new login from
 * saved credentials, and not saving images that fail to download. Several tests set the api.url
 * system property before starting an AppDriver, serving a data set copied or edited into a
 * TemporaryFolder through StandInServer. Each server a test starts is stopped in finally, so its
 * port is freed even when an assertion fails.
 */
package com.belvotia.alumnos.screens;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.screens.home.HomeScreen_;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.sun.net.httpserver.HttpServer;

import io.realm.Realm;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    /**
     * Gives each test an empty directory, removed afterwards, to hold its copy of db.json.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsTheVersionAndGoesOnToLoginWhenNoServerAnswers() {
        // Port 9 on localhost, where no server is expected to listen, so the splash screen gets no
        // answer and must still move on.
        System.setProperty("api.url", "http://127.0.0.1:9/");
        AppDriver app = new AppDriver();
        app.start();
        SplashScreen_ splash = (SplashScreen_) app.current();
        // v1.0.3 equals the MinVersion in the default data set; the update test raises that
        // minimum to 1.0.4.
        assertEquals("v1.0.3", ((TextView) splash.findViewById(R.id.text_version)).getText().toString());
        app.current(LoginScreen_.class);
    }

    @Test
    public void explainsTheStoragePermissionWhenDeniedAndGoesOnWhenTheUserIsSure() {
        // Called only for its side effect; the returned value is dropped.
        AppDriver.serverUrl();
        // Makes the rationale check return true, so a denial leads to the explanation dialog
        // checked below.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        AppDriver app = new AppDriver();
        // Stops the driver from granting permissions itself, so the splash screen has to ask.
        app.grantPermissions = false;
        SplashScreen_ splash = (SplashScreen_) app.start().settle().current();
        ShadowActivity.PermissionsRequest previous = null;
        for (String choice : new String[]{"Re-try", "I'm sure"}) {
            ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
            // assertNotSame proves that Re-try made a new request rather than leaving the old one
            // in place; in the first round previous is null.
            assertNotSame(previous, asked);
            assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
            // The user denies it.
            splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Permission denied", shadowOf(rationale).getTitle().toString());
            Button button = rationale.getButton(choice.equals("Re-try") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
            assertEquals(choice, button.getText().toString());
            button.performClick();
            app.settle();
            previous = asked;
        }
        app.current(LoginScreen_.class);
    }

    @Test
    public void offersTheUpdateWhenTheServerFindsTheVersionOutdated() throws IOException {
        // Reads the default data set and raises its MinVersion one patch above the app's 1.0.3, so
        // the server reports the app as outdated.
        String db = new String(Files.readAllBytes(Paths.get("stubs/data/db.json")), UTF_8);
        Files.write(folder.getRoot().toPath().resolve("db.json"), db.replace("\"MinVersion\": \"1.0.3\"", "\"MinVersion\": \"1.0.4\"").getBytes(UTF_8));
        // Port 0 takes any free port; baseUrl gives the address the app must call.
        StandInServer newer = StandInServer.start(0, folder.getRoot());
        System.setProperty("api.url", newer.baseUrl());
        try {
            // settle lets the version check finish and the popup be added before its fragment is
            // looked up by tag.
            SplashScreen_ splash = (SplashScreen_) new AppDriver().start().settle().current();
            // Both buttons end the process (System.exit), which the test JVM must outlive: it checks they are offered.
            View popup = splash.getSupportFragmentManager().findFragmentByTag("update_app_popup").getView();
            assertEquals(splash.getString(R.string.update_app_title), ((TextView) popup.findViewById(R.id.dialog_title)).getText().toString());
            assertEquals(splash.getString(R.string.btn_go_to_store), ((TextView) popup.findViewById(R.id.dialog_button_positive)).getText().toString());
            assertEquals(splash.getString(R.string.btn_exit), ((TextView) popup.findViewById(R.id.dialog_button_negative)).getText().toString());
        } finally {
            newer.stop();
        }
    }

    @Test
    public void logsInAgainAtStartWithTheSavedCredentialsAndShowsLoginWhenThatFails() throws IOException {
        // This first login saves the credentials that the next launch reuses.
        LoginScreenTest.logIn(new AppDriver().launch(), "family", "family1").current(HomeScreen_.class);
        // Since then the server changed a game: the next login renews its image.
        Realm.getDefaultInstance().where(GameData.class).equalTo("id", "g_drag").findFirst().setUpdatedOn("2023-01-01 00:00:00");
        // Overwrites g_drag's stored image with known bytes, so a new fetch can be detected by
        // comparing contents.
        File image = UtilsFiles.getFile(RuntimeEnvironment.getApplication(), "g_drag", UtilsFiles.MEDIA_TYPE_IMAGE);
        byte[] old = "old image".getBytes(UTF_8);
        Files.write(image.toPath(), old);
        // The second launch must reach the home screen without the login form, using the saved
        // credentials.
        AppDriver again = new AppDriver().launch();
        again.current(HomeScreen_.class);
        // Waits until the file no longer holds the old bytes, which means the image was fetched
        // again after the new login.
        again.until(() -> !Arrays.equals(old, read(image)));
        // With every call failing, the saved credentials can't log in, so the next start must land
        // on the login screen.
        HttpServer failing = LoginScreenTest.failingServer();
        try {
            new AppDriver().start().current(LoginScreen_.class);
        } finally {
            failing.stop(0);
        }
    }

    @Test
    public void savesNoImageThatCannotBeFetched() throws Exception {
        // A data set without its media and games: every image fetch fails.
        Files.copy(Paths.get("stubs/data/db.json"), folder.getRoot().toPath().resolve("db.json"));
        // Port 0 takes any free port; this data set has no media, so each image request fails.
        StandInServer bare = StandInServer.start(0, folder.getRoot());
        System.setProperty("api.url", bare.baseUrl());
        try {
            LoginScreenTest.logIn(new AppDriver().start().settle(), "family", "family1").current(HomeScreen_.class);
            // The image saves run one after another on AsyncTask's serial executor: this runs after them.
            CountDownLatch saved = new CountDownLatch(1);
            AsyncTask.execute(saved::countDown);
            // Blocks the test thread, with no timeout, until the marker task has run.
            saved.await();
            // g_drag's image fetch failed, so no file of any size may exist at its image path.
            assertFalse(UtilsFiles.getFile(RuntimeEnvironment.getApplication(), "g_drag", UtilsFiles.MEDIA_TYPE_IMAGE).exists());
        } finally {
            bare.stop();
        }
    }

    /**
     * Turns IOException into an unchecked IllegalStateException so the read can sit inside the
     * until condition without a throws clause.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
