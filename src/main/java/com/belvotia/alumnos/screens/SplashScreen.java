/*
 * Launch screen that decides where the user goes next. After its views are bound it shows the app
 * version and makes sure the external-storage write permission has been granted or answered. It
 * then reads the stored token and credentials. Offline with a stored token goes straight home;
 * otherwise the server is asked whether this version is current, and VersionCheckCallback either
 * shows the update popup or, after a delay, calls goToLogin. goToLogin signs in again with the
 * saved credentials when auto-login is on, renumbers and stores the returned course data and opens
 * home, or falls back to the login screen.
 */
package com.belvotia.alumnos.screens;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bugfender.sdk.Bugfender;
import com.google.android.material.snackbar.Snackbar;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUpFactory;
import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.repository.datasource.course.CourseDataStoreFactory;
import com.belvotia.alumnos.entities.repository.datasource.students.StudentsDataStoreFactory;
import com.belvotia.alumnos.entities.request.users.AuthenticateRequest;
import com.belvotia.alumnos.entities.response.users.AuthenticateResponse;
import com.belvotia.alumnos.events.RegisterPushToken;
import com.belvotia.alumnos.screens.home.HomeScreen_;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.SharedPreferencesManager;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsDatabase;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.belvotia.alumnos.utils.UtilsView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.screen_splash)
public class SplashScreen extends AppCompatActivity {
    @ViewById
    CoordinatorLayout coordinatorLayout;
    @ViewById
    TextView textVersion;

    /**
     * Filled in init and reused by the login error logs; it stays null if the package lookup there
     * fails.
     */
    String versionName;

    SharedPreferencesManager sharedPreferencesManager;
    /**
     * token, userName and password are loaded in continueWithPermissionsEnabled and read later by
     * goToLogin.
     */
    String token;
    String userName;
    String password;

    /**
     * Both the check and the request loop over this array, so entries added here are covered by
     * both.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Kept in a field so onStop can dismiss it if the activity stops while sign-in is running.
     */
    private ProgressDialog progressDialog;

    /**
     * Runs once the layout is bound; sharedPreferencesManager must be created first because every
     * later step reads preferences through it.
     */
    @AfterViews
    void init() {
        sharedPreferencesManager = new SharedPreferencesManager(this);

        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            textVersion.setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Runtime permissions exist from API 23 (M); older versions grant them at install, so
        // startup goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (arePermissionsEnabled()) {
                continueWithPermissionsEnabled();
            } else {
                requestMultiplePermissions();
            }
        } else {
            continueWithPermissionsEnabled();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean arePermissionsEnabled() {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void requestMultiplePermissions() {
        List<String> remainingPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                remainingPermissions.add(permission);
            }
        }
        // Requests only the permissions still missing; 101 is the code onRequestPermissionsResult
        // checks, so both must change together.
        requestPermissions(remainingPermissions.toArray(new String[remainingPermissions.size()]), 101);
    }

    private void continueWithPermissionsEnabled() {
        // An empty string is the default for each missing preference, which isEmptyOrNull treats
        // as absent.
        token = sharedPreferencesManager.readPreference("shared_preferences_token", "");
        userName = sharedPreferencesManager.readPreference("shared_preferences_username", "");
        password = sharedPreferencesManager.readPreference("shared_preferences_password", "");
        // Offline with a saved token skips the version check and sign-in and opens home; offline
        // without a token the version check is still attempted through continueWithNetwork.
        if (!Utils.isOnline(this)) {
            if (UtilsStrings.isEmptyOrNull(token)) {
                continueWithNetwork();
            } else {
                Intent intent = new Intent(this, HomeScreen_.class);
                startActivity(intent);
                finish();
            }
        } else {
            continueWithNetwork();
        }
    }

    /**
     * Asks the users service whether this version name is current for android;
     * VersionCheckCallback holds this activity to call back into it with the answer.
     */
    private void continueWithNetwork() {
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

            ServicesFactory
                    .getInstance()
                    .getUsersService()
                    .versionUpdated("android", versionName)
                    .enqueue(new VersionCheckCallback(this));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the version cannot be read, the check is skipped and the same delayed path as an
            // accepted version runs: clear both data-store caches, then goToLogin.
            new Handler().postDelayed(() -> {
                StudentsDataStoreFactory.getInstance().hasCache = false;
                CourseDataStoreFactory.getInstance().hasCache = false;
                goToLogin();
            }, Constants.SPLASH_TIME_OUT);
        }
    }

    /**
     * Shows the update popup with an empty bundle; the negative button ends the process, and the
     * positive one ends it once the store listing has been opened.
     */
    final void openUpdatePopup() {
        final Bundle bundle = new Bundle();
        final PopUp popUp = PopUpFactory.create(PopUp.Type.UPDATE_APP, bundle);
        try {
            popUp.showPopUp(getSupportFragmentManager());
            popUp.setPositiveListener((view, fragmentDialog) -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.belvotia.alumnos"));
                    startActivity(intent);
                    fragmentDialog.dismiss();
                    // The process exits right after the store is opened, so this version never
                    // goes on to login.
                    System.exit(0);
                } catch (ActivityNotFoundException anfe) {
                    fragmentDialog.dismiss();
                    Snackbar.make(coordinatorLayout, "You need to go to Play Store and update app", Snackbar.LENGTH_INDEFINITE).show();
                }
            });
            popUp.setNegativeListener((view, fragmentDialog) -> {
                System.exit(0);
            });
        } catch (IllegalStateException ise) {
            ise.printStackTrace();
            StudentsDataStoreFactory.getInstance().hasCache = false;
            CourseDataStoreFactory.getInstance().hasCache = false;
            goToLogin();
        }
    }

    /**
     * When auto-login is off (the default) or no username or password is stored, it opens
     * LoginScreen_ and finishes; otherwise it authenticates with the stored credentials.
     */
    final void goToLogin() {
        boolean doLogin = sharedPreferencesManager.readPreference("shared_preferences_do_login", false);
        if (doLogin) {
            // Created only in the auto-login path, so onStop may find it null.
            progressDialog = UtilsView.customProgressDialog(this);
            if (!UtilsStrings.isEmptyOrNull(userName) && !UtilsStrings.isEmptyOrNull(password)) {

                Call<AuthenticateResponse> call = ServicesFactory
                        .getInstance()
                        .getUsersService()
                        .authenticateUser(new AuthenticateRequest(userName, password, Utils.isTablet(SplashScreen.this)));

                call.enqueue(new Callback<AuthenticateResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AuthenticateResponse> call, @NonNull Response<AuthenticateResponse> response) {
                        if (response.code() == 200) {
                            // The cached Token instance is cleared before the new auth token is
                            // written below, and a sticky RegisterPushToken event is posted so a
                            // subscriber that registers later still receives it.
                            Token.removeInstance();
                            EventBus.getDefault().postSticky(new RegisterPushToken());

                            Realm realm = Realm.getDefaultInstance();
                            RealmResults<SectionsMap> sectionsMaps = realm.where(SectionsMap.class).findAll();
                            // Counts of stored rows are the next free ids; e.g. with 3 sections
                            // and 5 positions stored and one course holding two sections of two
                            // positions each, the sections get ids 3 and 4 and the positions 5, 6,
                            // 7 and 8.
                            int sectionsId = sectionsMaps.size();
                            RealmResults<PositionsMap> positionsMaps = realm.where(PositionsMap.class).findAll();
                            int positionsId = positionsMaps.size();

                            // Assign ids continuing after the sections and positions already stored
                            for (CourseData result : response.body().getCourses()) {
                                // Courses without a game map are skipped and use up no ids.
                                if (result.getGameMap() != null) {
                                    for (SectionsMap sectionsMap : result.getGameMap().getSections()) {
                                        sectionsMap.setId(sectionsId);
                                        sectionsId++;

                                        for (PositionsMap positionsMap : sectionsMap.getPositions()) {
                                            positionsMap.setId(positionsId);
                                            positionsId++;
                                        }
                                    }
                                }
                            }

                            // Image download and database population both receive the renumbered
                            // courses, so the id loop must finish first.
                            UtilsDatabase.downloadImages(getApplicationContext(), response.body().getCourses());
                            UtilsDatabase.populateDB(getApplicationContext(), response.body());

                            // The fresh token replaces the stored one, so a later offline start
                            // can go straight to home.
                            sharedPreferencesManager.writeIntoPreferences("shared_preferences_token", response.body().getAuthToken());

                            Intent intent = new Intent(SplashScreen.this, HomeScreen_.class);
                            startActivity(intent);
                            finish();
                        } else if (response.code() == 500) {
                            // set value in the device-info section
                            Bugfender.setDeviceString("Username", userName);

                            // A 500 response and any other non-200 code log the same record: user
                            // name, device model, SDK level, app version and the status code.
                            String logMessage = "" +
                                    "\nUserName: " + userName +
                                    "\nDevice: " + Build.MODEL +
                                    "\nSO Version: " + Build.VERSION.SDK_INT +
                                    "\nApp Version: " + versionName +
                                    "\nThrowable: response code = " + response.code();

                            Bugfender.d("LOGIN_ERROR", logMessage);

                            // After a server error the user sees a network error and is sent to
                            // the manual login screen.
                            Utils.showSnackbar(coordinatorLayout, getString(R.string.error_network));
                            Intent intent = new Intent(SplashScreen.this, LoginScreen_.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // set value in the device-info section
                            Bugfender.setDeviceString("Username", userName);

                            String logMessage = "" +
                                    "\nUserName: " + userName +
                                    "\nDevice: " + Build.MODEL +
                                    "\nSO Version: " + Build.VERSION.SDK_INT +
                                    "\nApp Version: " + versionName +
                                    "\nThrowable: response code = " + response.code();

                            Bugfender.d("LOGIN_ERROR", logMessage);

                            // In this branch an IllegalArgumentException from the snackbar or the
                            // navigation is caught and printed, which leaves the splash screen
                            // open.
                            try {Utils.showSnackbar(coordinatorLayout, getString(R.string.error_network));
                                Intent intent = new Intent(SplashScreen.this, LoginScreen_.class);
                                startActivity(intent);
                                finish();
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<AuthenticateResponse> call, Throwable t) {
                        // set value in the device-info section
                        Bugfender.setDeviceString("Username", userName);

                        String logMessage = "" +
                                "\nUserName: " + userName +
                                "\nDevice: " + Build.MODEL +
                                "\nSO Version: " + Build.VERSION.SDK_INT +
                                "\nApp Version: " + versionName +
                                "\nThrowable: " + t.toString();

                        // On a transport failure the throwable text is logged instead of a status
                        // code, and the user goes to login without a snackbar.
                        Bugfender.d("LOGIN_ERROR", logMessage);

                        Intent intent = new Intent(SplashScreen.this, LoginScreen_.class);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Auto-login is on but a credential is missing, so the login form is needed.
                Intent intent = new Intent(this, LoginScreen_.class);
                startActivity(intent);
                finish();
            }
        } else {
            Intent intent = new Intent(this, LoginScreen_.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the code used in requestMultiplePermissions are handled; other codes
        // pass through to super only.
        if (requestCode == 101) {
            // Stops at the first denied permission: if a rationale should be shown, a dialog
            // offers retry or continuing without it; otherwise startup continues directly; the
            // return keeps startup from continuing twice.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) { // Permission Denied
                    if (shouldShowRequestPermissionRationale(permissions[i])) {
                        new AlertDialog.Builder(this)
                                .setTitle("Permission denied")
                                .setMessage("MyLocker needs this permission to work correctly. Without the permission the app is unable to download and save audios, videos and games and may don't work correctly.")
                                .setPositiveButton("Re-try", (dialog, which) -> requestMultiplePermissions())
                                .setNegativeButton("I'm sure", (dialog, which) -> continueWithPermissionsEnabled())
                                .create().show();
                    } else {
                        continueWithPermissionsEnabled();
                    }
                    return;
                }
            }
            // Reached when all results are granted, including an empty grantResults array, as when
            // the request is interrupted.
            continueWithPermissionsEnabled();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is only created in goToLogin's auto-login path, so it may still be null here.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
