/*
 * Signs a user in: it prefills saved credentials, sends them to the users service and routes the
 * response. Game testers and game-map testers get their test content stored in Realm and a testing
 * screen opened. Everyone else has their courses renumbered, images requested and data stored,
 * then the token and credentials saved, a push-token registration posted and the home screen
 * opened with a flag for pending terms. Errors appear in a snackbar; server errors and transport
 * failures are also sent to the remote log with device and app details.
 */
package com.belvotia.alumnos.screens;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bugfender.sdk.Bugfender;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.repository.datasource.course.CourseDataStoreFactory;
import com.belvotia.alumnos.entities.repository.datasource.students.StudentsDataStoreFactory;
import com.belvotia.alumnos.entities.request.users.AuthenticateRequest;
import com.belvotia.alumnos.entities.response.users.AuthenticateResponse;
import com.belvotia.alumnos.events.RegisterPushToken;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.screens.home.HomeScreen_;
import com.belvotia.alumnos.screens.tester.TestingGamesScreen;
import com.belvotia.alumnos.screens.tester.TestingMapScreen;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.utils.SharedPreferencesManager;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsDatabase;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.belvotia.alumnos.utils.UtilsView;

import io.realm.Realm;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.screen_login_v2)
public class LoginScreen extends AppCompatActivity {

    private static final String TAG = "LoginScreen";

    @ViewById
    EditText loginUsername, loginPassword;
    @ViewById
    CoordinatorLayout coordinatorLayout;

    private ProgressDialog progressDialog;

    /**
     * When true, init shows the course-name error snackbar once.
     */
    @Extra("fromError")
    boolean fromError = false;
    /**
     * Used only in remote log messages; holds "null" when the package info can't be read.
     */
    String versionName;
    SharedPreferencesManager sharedPreferencesManager;

    @AfterViews
    void init() {

        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pInfo != null) {
            versionName = pInfo.versionName;
        } else {
            versionName = "null";
        }

        // Removing the extra means a later read of the launching intent no longer carries it.
        if (fromError) {
            Utils.showSnackbar(coordinatorLayout, getString(R.string.error_name_course));
            getIntent().removeExtra("fromError");
        }

        // Both data stores have their hasCache flag cleared each time this screen initialises,
        // before any new login data exists.
        StudentsDataStoreFactory.getInstance().hasCache = false;
        CourseDataStoreFactory.getInstance().hasCache = false;
        sharedPreferencesManager = new SharedPreferencesManager(this);
        String username = sharedPreferencesManager.readPreference("shared_preferences_username", "");
        String password = sharedPreferencesManager.readPreference("shared_preferences_password", "");

        // The fields are prefilled only when both values were saved; if only one was saved, both
        // fields stay blank.
        if (!UtilsStrings.isEmptyOrNull(username) && !UtilsStrings.isEmptyOrNull(password)) {
            loginUsername.setText(username);
            loginPassword.setText(password);
        }
    }

    @Click(R.id.login_btn)
    void loginBtn() {
        Log.d(TAG, "Start login");

        String username = loginUsername.getText().toString();
        String password = loginPassword.getText().toString();

        // Empty or null input shows the mandatory-fields message and sends no request.
        if (!UtilsStrings.isEmptyOrNull(username) && !UtilsStrings.isEmptyOrNull(password)) {
            progressDialog = UtilsView.customProgressDialog(this);

            ServicesFactory.getInstance().getUsersService().authenticateUser(
                    new AuthenticateRequest(username, password, Utils.isTablet(this))).enqueue(new Callback<AuthenticateResponse>() {
                @Override
                public void onResponse(@NonNull Call<AuthenticateResponse> call, @NonNull Response<AuthenticateResponse> response) {
                    // The dialog is closed first, whatever the response code.
                    dismissProgressDialog();
                    AuthenticateResponse result = response.body();
                    // A 200 with no body falls through to the branches below and ends in the
                    // generic one, quoting code 200.
                    if (result != null && response.code() == 200) {
                        Realm db = Realm.getDefaultInstance();

                         // Game testers are checked before game-map testers. Their content is
                         // written in one transaction, the login screen stays open underneath, and
                         // the credentials are not saved.
                         if (result.isGameTester()) {
                            db.beginTransaction();
                            db.copyToRealmOrUpdate(result.getGamesToTest());
                            db.commitTransaction();
                            Intent intent = new Intent(LoginScreen.this, TestingGamesScreen.class);
                            startActivity(intent);
                        } else if(result.isGameMapTester()){
                             db.beginTransaction();
                             db.copyToRealmOrUpdate(result.getGameMapsToTest());
                             db.commitTransaction();
                             Intent intent = new Intent(LoginScreen.this, TestingMapScreen.class);
                             startActivity(intent);
                         } else {

                            // New ids start at the current Realm row counts and rise by one per
                            // item across all courses. For example, with 10 stored positions and
                            // two incoming sections of 3 positions each, the positions get ids 10
                            // to 15.
                            int sectionsCounter = db.where(SectionsMap.class).findAll().size();
                            int positionsCounter = db.where(PositionsMap.class).findAll().size();
                            List<CourseData> courses = result.getCourses();

                            for (CourseData course : courses) {
                                if (course.getGameMap() != null) {
                                    for (SectionsMap section : course.getGameMap().getSections()) {
                                        section.setId(sectionsCounter++);
                                        for (PositionsMap position : section.getPositions()) {
                                            position.setId(positionsCounter++);
                                        }
                                    }
                                }
                            }

                            // Images are requested before the response is written to the database.
                            UtilsDatabase.downloadImages(getApplicationContext(), result.getCourses());
                            UtilsDatabase.populateDB(getApplicationContext(), result);

                            // The saved username and password are what this screen prefills and
                            // what BaseActivity sends again on resume.
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", result.getAuthToken());
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_do_login", true);
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_username", username);
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_password", password);

                            // Token.removeInstance is called before a sticky RegisterPushToken is
                            // posted; being sticky, the event still reaches a subscriber that
                            // registers after this point.
                            Token.removeInstance();
                            EventBus.getDefault().postSticky(new RegisterPushToken());

                            Intent intent = new Intent(LoginScreen.this, HomeScreen_.class);
                            // Tells the home screen whether the user still has terms to accept.
                            intent.putExtra("Disclaimer", result.isTermsPending());
                            startActivity(intent);
                            // Finishing removes the login screen, so going back from home does not
                            // return here.
                            finish();
                        }
                    } else if (response.code() == 401) {
                        Utils.showSnackbar(coordinatorLayout, getString(R.string.error_unauthorized));
                    } else if (response.code() == 500) {
                        // 500 and other codes are logged the same way; only the snackbar text
                        // differs, quoting the status code.
                        Bugfender.setDeviceString("Username", username);
                        Bugfender.d("LOGIN_ERROR", "\n" + "UserName: " + username + "\n" + "Device: " + Build.MODEL + "\n" + "SO Version: " + Build.VERSION.SDK_INT + "\n" + "App Version: " + versionName + "\n" + "Throwable: " + "response code = " + response.code());
                        Utils.showSnackbar(coordinatorLayout, getString(R.string.error_network) + " (500)");
                    } else {
                        Bugfender.setDeviceString("Username", username);
                        Bugfender.d("LOGIN_ERROR", "\n" + "UserName: " + username + "\n" + "Device: " + Build.MODEL + "\n" + "SO Version: " + Build.VERSION.SDK_INT + "\n" + "App Version: " + versionName + "\n" + "Throwable: " + "response code = " + response.code());
                        Utils.showSnackbar(coordinatorLayout, getString(R.string.error_network) + " (" + response.code() + ")");
                        dismissProgressDialog();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<AuthenticateResponse> call, @NonNull Throwable t) {
                    // Every transport failure is logged before it is classified.
                    Bugfender.setDeviceString("Username", username);
                    Bugfender.d("LOGIN_ERROR", "\n" + "UserName: " + username + "\n" + "Device: " + Build.MODEL + "\n" + "SO Version: " + Build.VERSION.SDK_INT + "\n" + "App Version: " + versionName + "\n" + "Throwable: " + t.toString());
                    // An unresolved host means no network, and a timeout means the server did not
                    // answer; any other failure shows its own message.
                    if (t instanceof UnknownHostException) {
                        Utils.showSnackbar(coordinatorLayout, getString(R.string.error_no_network_available));
                    } else if (t instanceof SocketTimeoutException) {
                        Utils.showSnackbar(coordinatorLayout, getString(R.string.error_server_dont_response));
                    } else {
                        Utils.showSnackbar(coordinatorLayout, getString(R.string.error_network) + " - " + t.getMessage());
                    }
                    dismissProgressDialog();
                }
            });
        } else {
            Utils.showSnackbar(coordinatorLayout, getString(R.string.error_mandatory));
        }
    }

    /**
     * Does nothing when no dialog exists or it is already hidden. An IllegalArgumentException from
     * dismiss, as when the dialog's window is no longer attached, is ignored.
     */
    private void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (IllegalArgumentException e) {}
    }

    @Click(R.id.login_terms_and_conditions)
    void termsAndConditionsClick() {
        startActivity(new Intent(this, TermsAndConditionsScreen_.class));
    }

    @Click(R.id.games_btn)
    void gamesClick() {
        // Opens the explore game directly in test mode against a fixed server URL, without signing
        // in.
        Intent intent = new Intent(this, GameActivity.class);
        intent.putExtra("game_id", "explore");
        intent.putExtra("server_url", "http://203.0.113.1:4111/");
        intent.putExtra("test", Boolean.TRUE);
        startActivity(intent);
    }
}
