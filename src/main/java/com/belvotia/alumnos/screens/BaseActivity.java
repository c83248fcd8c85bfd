/*
 * Signs in again with the stored username and password when the activity comes back after a pause,
 * rewrites the local database from the response, and then calls the subclass's reload. The paused
 * flag links the lifecycle callbacks: onPause sets it, onResume consumes it, and onActivityResult
 * clears it. onActivityResult runs before onResume, so a return from an activity started for a
 * result skips the refresh.
 */
package com.belvotia.alumnos.screens;

import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.entities.request.users.AuthenticateRequest;
import com.belvotia.alumnos.entities.response.users.AuthenticateResponse;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.utils.SharedPreferencesManager;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsDatabase;

import io.realm.Realm;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Starts false, so the first resume after creation never triggers a refresh.
     */
    private boolean paused = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            reloadData();
        }
    }

    private void reloadData() {
        SharedPreferencesManager manager = new SharedPreferencesManager(this);
        String username = manager.readPreference("shared_preferences_username", "");
        String password = manager.readPreference("shared_preferences_password", "");

        Log.d("DOONAMIS", "RESUMED");
        ServicesFactory.getInstance().getUsersService().authenticateUser(
                new AuthenticateRequest(username, password, Utils.isTablet(this))).enqueue(new Callback<AuthenticateResponse>() {
            @Override
            public void onResponse(@NonNull Call<AuthenticateResponse> call, @NonNull Response<AuthenticateResponse> response) {
                Log.d("DOONAMIS", "HEY");
                // Only a 200 response changes anything; other codes and network failures, which
                // are only printed, leave the data and the screen as they were.
                if (response.code() == 200) {

                    Realm db = Realm.getDefaultInstance();
                    // Incoming sections and positions are numbered onward from the current row
                    // counts. For example, with 4 stored sections and one course holding two,
                    // those two get ids 4 and 5.
                    int sectionsCounter = db.where(SectionsMap.class).findAll().size();
                    int positionsCounter = db.where(PositionsMap.class).findAll().size();

                    List<CourseData> courses = response.body().getCourses();

                    for (CourseData course : courses) {
                        // Courses without a game map are skipped.
                        if (course.getGameMap() != null) {
                            for (SectionsMap section : course.getGameMap().getSections()) {
                                section.setId(sectionsCounter++);
                                for (PositionsMap position : section.getPositions()) {
                                    position.setId(positionsCounter++);
                                }
                            }
                        }
                    }

                    UtilsDatabase.populateDB(getApplicationContext(), response.body());
                    // Runs after populateDB, so the subclass redraws from the refreshed data.
                    reload();
                }
            }

            @Override
            public void onFailure(@NonNull Call<AuthenticateResponse> call, @NonNull Throwable t) {
                t.printStackTrace();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        paused = false;
    }

    /**
     * Subclasses rebuild their content here after the resume-time refresh.
     */
    public abstract void reload();
}
