/*
 * Retrofit callback for the splash screen's version check. A 200 answer of false opens the update
 * popup at once. A true answer, any other status or a network failure waits the splash delay,
 * clears the student and course data-store caches and continues to goToLogin.
 */
package com.belvotia.alumnos.screens;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.belvotia.alumnos.entities.repository.datasource.course.CourseDataStoreFactory;
import com.belvotia.alumnos.entities.repository.datasource.students.StudentsDataStoreFactory;
import com.belvotia.alumnos.utils.Constants;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class VersionCheckCallback implements Callback<Boolean> {

    final SplashScreen splashScreen;

    VersionCheckCallback(SplashScreen splashScreen) {
        this.splashScreen = splashScreen;
    }

    @Override
    public void onResponse(@NonNull Call<Boolean> call, @NonNull Response<Boolean> response) {
        if (response.code() == 200) {
            // body() is unboxed here; true leads on to login, false to the update popup.
            if (response.body()) {
                // Posted on a Handler bound to the calling thread's looper, so the splash stays
                // for SPLASH_TIME_OUT milliseconds before moving on.
                new Handler().postDelayed(() -> {
                    StudentsDataStoreFactory.getInstance().hasCache = false;
                    CourseDataStoreFactory.getInstance().hasCache = false;
                    splashScreen.goToLogin();
                }, Constants.SPLASH_TIME_OUT);
            } else {
                splashScreen.openUpdatePopup();
            }
        } else {
            // A non-200 status is handled like an accepted version, so a failing check does not
            // stop login.
            new Handler().postDelayed(() -> {
                StudentsDataStoreFactory.getInstance().hasCache = false;
                CourseDataStoreFactory.getInstance().hasCache = false;
                splashScreen.goToLogin();
            }, Constants.SPLASH_TIME_OUT);
        }
    }

    @Override
    public void onFailure(Call<Boolean> call, Throwable t) {
        new Handler().postDelayed(() -> {
            StudentsDataStoreFactory.getInstance().hasCache = false;
            CourseDataStoreFactory.getInstance().hasCache = false;
            splashScreen.goToLogin();
        }, Constants.SPLASH_TIME_OUT);
    }
}
