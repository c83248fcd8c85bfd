/*
 * Robolectric tests of the login screen, plus helpers other screen tests reuse: logIn fills in and
 * submits the form, snackbar reads the shown message, and failingServer points the app's API at a
 * local server that always fails. The tests cover a family login that lists two students and the
 * three error messages. They also check that tester accounts open their own screens and which
 * terms page each locale gets.
 */
package com.belvotia.alumnos.screens;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.screens.home.HomeScreen_;
import com.belvotia.alumnos.screens.tester.TestingGamesScreen;
import com.belvotia.alumnos.screens.tester.TestingMapScreen;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
    /** Types the user's name and password on the login screen and taps the button, as a user would. */
    public static AppDriver logIn(AppDriver app, String username, String password) {
        LoginScreen_ login = app.current(LoginScreen_.class);
        ((EditText) login.findViewById(R.id.login_username)).setText(username);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        // settle lets the login request and any screen change finish before the caller reads
        // app.current().
        return app.settle();
    }

    /** The text of the snackbar the activity shows. */
    public static String snackbar(Activity activity) {
        // Finds the snackbar's text view in the window's decor view by the Material library's id;
        // if no snackbar is shown the lookup gives null and getText throws a NullPointerException.
        return ((TextView) activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    /** Points the app at a server that answers every call with 500; stop it when done. */
    public static HttpServer failingServer() throws IOException {
        // Port 0 lets the OS pick a free port, which is read back below to build the URL; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of -1 means the 500 response has no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        // Only apps started after this call see the new URL, so tellsWhyTheLoginFailed starts a
        // new AppDriver once the server is up.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        return server;
    }

    @Test
    public void logsInAgainstTheServerAndShowsTheStudents() {
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1");
        HomeScreen_ home = app.current(HomeScreen_.class);
        RecyclerView list = home.findViewById(R.id.students_list);
        // The adapter count covers both students; the loop below reads only the rows that were
        // laid out.
        assertEquals(2, list.getAdapter().getItemCount());
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.row_student_name)).getText()).append(" / ").append(
                    ((TextView) list.getChildAt(i).findViewById(R.id.row_student_course)).getText()).append(';');
        }
        // Each row gives "name / course" followed by a semicolon, in list order.
        assertEquals("Lucia Sanz / Emma;Marc Sanz / Sam;", names.toString());
    }

    @Test
    public void tellsWhyTheLoginFailed() throws IOException {
        AppDriver app = new AppDriver().launch();
        LoginScreen_ login = app.current(LoginScreen_.class);
        // An empty password gives the mandatory-field message, and a wrong one gives the
        // unauthorized message.
        assertEquals(login.getString(R.string.error_mandatory), snackbar(logIn(app, "family", "").current()));
        assertEquals(login.getString(R.string.error_unauthorized), snackbar(logIn(app, "family", "family2").current()));
        HttpServer failing = failingServer();
        try {
            app = new AppDriver().start();
            // The expected text is the network error message with the HTTP status appended in
            // brackets.
            assertEquals(login.getString(R.string.error_network) + " (500)", snackbar(logIn(app, "family", "family1").current()));
        } finally {
            // Stopping the server in finally frees its port even when the assertion fails.
            failing.stop(0);
        }
    }

    @Test
    public void opensTheTestersScreensForTesters() {
        logIn(new AppDriver().launch(), "tester", "tester1").current(TestingGamesScreen.class);
        logIn(new AppDriver().launch(), "maptester", "maptester1").current(TestingMapScreen.class);
    }

    @Test
    public void showsTheTermsInTheLanguagesTheyExistInAndInEnglishOtherwise() throws IOException {
        AppDriver app = new AppDriver().launch();
        Locale deviceLocale = Locale.getDefault();
        try {
            for (String locale : new String[]{"ca", "en", "es", "es_MX", "eu", "fr", "gl", "it", "nl", "de"}) {
                // es_MX needs the two-argument constructor, because new Locale("es_MX") would
                // treat the whole string as the language code.
                Locale.setDefault(locale.equals("es_MX") ? new Locale("es", "MX") : new Locale(locale));
                app.current(LoginScreen_.class).findViewById(R.id.login_terms_and_conditions).performClick();
                TermsAndConditionsScreen_ terms = app.settle().current(TermsAndConditionsScreen_.class);
                // German has no terms file, so its expected page falls back to English: de gives
                // terms/en-terms.html, while es_MX gives terms/es_MX-terms.html.
                String page = "terms/" + (locale.equals("de") ? "en" : locale) + "-terms.html";
                assertEquals("file:///android_asset/" + page, shadowOf((WebView) terms.findViewById(R.id.web_view)).getLastLoadedUrl());
                // Opening the asset proves the page exists; open throws an IOException if it is
                // missing.
                terms.getAssets().open(page).close();
                // Going back returns to the login screen, so each locale starts from the same
                // place.
                terms.findViewById(R.id.toolbar_back).performClick();
                app.settle();
            }
        } finally {
            // Restores the JVM's default locale so later tests don't run in the last one set here.
            Locale.setDefault(deviceLocale);
        }
    }
}
