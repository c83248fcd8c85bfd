/*
 * Shows one student's course and routes to its content screens. init sets up the toolbar and calls
 * reload, which reads the student and course from the repositories and sets the text, the photo
 * and the three "new" labels. Each content button opens its screen for REQUEST_CONTENT, and
 * onActivityResult reloads whenever any screen returns. Tapping the photo opens an image picker
 * for REQUEST_PHOTO. sendPhoto then reads the picked image fully into memory and uploads it with
 * the stored session token.
 */
package com.belvotia.alumnos.screens.course;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.AudioData;
import com.belvotia.alumnos.entities.CourseData;
import com.belvotia.alumnos.entities.GameData;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.GameSectionData;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.entities.SectionsMap;
import com.belvotia.alumnos.entities.StudentData;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.VideoData;
import com.belvotia.alumnos.entities.repository.CourseRepository;
import com.belvotia.alumnos.entities.repository.StudentsRepository;
import com.belvotia.alumnos.screens.BaseActivity;
import com.belvotia.alumnos.screens.audios.AudiosScreen_;
import com.belvotia.alumnos.screens.games.map.MapScreen;
import com.belvotia.alumnos.screens.games.map.OnImagesSavedListener;
import com.belvotia.alumnos.screens.games.sections.GameSectionsScreen;
import com.belvotia.alumnos.screens.home.HomeScreen;
import com.belvotia.alumnos.screens.videos.VideosScreen_;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.belvotia.alumnos.utils.UtilsView;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSource;
import okio.Okio;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A student's course: name, course name and photo, and buttons to the videos, the audios (or the
 * books when the course has ShowBook) and the games (the game map when the course has one). Each
 * button shows a "new" label while the student has content of that kind not yet viewed. The
 * layout and views are bound by CourseScreen_; start CourseScreen_, not this class.
 */
@EActivity(R.layout.screen_course)
public class CourseScreen extends BaseActivity {

    /**
     * Every content screen shares this code because any return only triggers a reload.
     */
    private static final int REQUEST_CONTENT = 1100;
    private static final int REQUEST_PHOTO = 1101;

    @ViewById CoordinatorLayout coordinatorLayout;
    @ViewById Toolbar toolbar;
    @ViewById ImageView toolbarBack;
    @ViewById ImageView toolbarLogout;
    @ViewById ImageView courseScreenImage;
    @ViewById ImageView courseScreenAddImage;
    @ViewById TextView courseStudentName;
    @ViewById TextView courseStudentCourse;
    @ViewById View courseFirstBtn;
    @ViewById View courseSecondBtn;
    @ViewById View courseThirdBtn;
    @ViewById ImageView courseFirstImage;
    @ViewById ImageView courseSecondImage;
    @ViewById ImageView courseThirdImage;
    @ViewById View firstNewLabel;
    @ViewById View secondNewLabel;
    @ViewById View thirdNewLabel;

    /**
     * reload looks the student and course up by these ids and uses both results directly, so both
     * extras are required.
     */
    @Extra("param_student_id") String studentId;
    @Extra("param_course_id") String courseId;

    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarBack.setOnClickListener(v -> finish());
        toolbarLogout.setOnClickListener(v -> HomeScreen.showLogoutPopup(this));
        reload();
    }

    /**
     * Redraws the student and the "new" labels from the stored data; also run after a resync and
     * whenever a screen opened from here returns.
     */
    @Override
    public void reload() {
        // The results are used without a null check, so both ids must exist in storage.
        StudentData student = new StudentsRepository().get(studentId);
        CourseData course = new CourseRepository().get(courseId);
        courseStudentName.setText(student.getName() + " " + student.getSurname());
        courseStudentCourse.setText(course.getName());
        // NO_CACHE, as in the students list, so a new photo at the same URL shows up.
        String url = student.getAvatarUrl();
        Picasso.get()
                .load(UtilsStrings.isEmptyOrNull(url) ? null : url)
                .placeholder(R.drawable.avatar_placeholder)
                .error(R.drawable.avatar_placeholder)
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .into(courseScreenImage);

        // Each flag turns true as soon as one item lacks this student's id in its viewed list, and
        // |= keeps it true over later items. Three viewed videos and one unviewed give newVideos
        // true.
        boolean newVideos = false, newAudios = false, newGames = false, newMapGames = false;
        for (VideoData video : course.getVideos())
            newVideos |= !video.getViewedBy().contains(studentId);
        for (AudioData audio : course.getAudios())
            newAudios |= !audio.getViewedBy().contains(studentId);
        for (GameSectionData section : course.getGameSections())
            for (GameData game : section.getGames())
                newGames |= !game.getViewedBy().contains(studentId);
        // Map positions are only scanned when the course has a map.
        if (course.getGameMap() != null)
            for (SectionsMap section : course.getGameMap().getSections())
                for (PositionsMap position : section.getPositions())
                    newMapGames |= !position.getViewedBy().contains(studentId);
        firstNewLabel.setVisibility(newVideos ? View.VISIBLE : View.GONE);
        // With ShowBook, the second button opens the game sections as books, so its label follows
        // newGames. Otherwise it follows newAudios.
        secondNewLabel.setVisibility((course.isShowBook() ? newGames : newAudios) ? View.VISIBLE : View.GONE);
        // The third label matches what thirdBtnClick opens: the map's positions when there is a
        // map, otherwise the game sections.
        thirdNewLabel.setVisibility((course.getGameMap() != null ? newMapGames : newGames) ? View.VISIBLE : View.GONE);
    }

    @Click(R.id.course_first_btn)
    void firstBtnClick() {
        VideosScreen_.intent(this).studentId(studentId).courseId(courseId).startForResult(REQUEST_CONTENT);
    }

    @Click(R.id.course_second_btn)
    void secondBtnClick() {
        // The course is read again at click time rather than reusing the one from reload.
        if (new CourseRepository().get(courseId).isShowBook()) {
            openGameSections(true);
        } else {
            AudiosScreen_.intent(this).studentId(studentId).courseId(courseId).startForResult(REQUEST_CONTENT);
        }
    }

    /**
     * The map opens once its section images are saved; a course without a map lists its game
     * sections.
     */
    @Click(R.id.course_third_btn)
    void thirdBtnClick() {
        GameMap gameMap = new CourseRepository().get(courseId).getGameMap();
        if (gameMap == null) {
            openGameSections(false);
            return;
        }
        String idMap = gameMap.getIdMap();
        // The dialog is dismissed in onImagesSaved, just before the map opens.
        ProgressDialog progressDialog = UtilsView.customProgressDialog(this);
        new MapResourcesDownloader().downloadImages(this, idMap, gameMap.getSections(), new OnImagesSavedListener() {
            // Both callbacks come on the download thread.
            @Override
            public void onImagesSaved() {
                // Dismissing the dialog and starting the activity must happen on the main thread.
                runOnUiThread(() -> {
                    progressDialog.dismiss();
                    Intent intent = new Intent(CourseScreen.this, MapScreen.class);
                    intent.putExtra(MapScreen.PARAM_GAME_MAP, idMap);
                    intent.putExtra(MapScreen.PARAM_STUDENT_ID, studentId);
                    // Opening it for REQUEST_CONTENT means returning from the map redraws the
                    // labels.
                    startActivityForResult(intent, REQUEST_CONTENT);
                });
            }

            // Per-image progress is not reported here.
            @Override
            public void onImageLoaded() {
            }
        });
    }

    private void openGameSections(boolean isBook) {
        Intent intent = new Intent(this, GameSectionsScreen.class);
        intent.putExtra(GameSectionsScreen.PARAM_COURSE_ID, courseId);
        intent.putExtra(GameSectionsScreen.PARAM_STUDENT_ID, studentId);
        // isBook tells the sections screen whether it was opened from the second button as books
        // or from the third button as games.
        intent.putExtra(GameSectionsScreen.PARAM_IS_BOOK, isBook);
        startActivityForResult(intent, REQUEST_CONTENT);
    }

    @Click(R.id.course_screen_image)
    void uploadPhoto() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // Any image type is accepted, and the picked Uri comes back in onActivityResult.
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PHOTO);
    }

    /**
     * Any return redraws the labels, since the screen that returned may have marked content as
     * viewed. A picked photo is then sent to the server.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for every result, including a cancelled photo pick.
        reload();
        // Both RESULT_OK and a non-null intent are required before the Uri is read.
        if (requestCode == REQUEST_PHOTO && resultCode == RESULT_OK && data != null) {
            sendPhoto(data.getData());
        }
    }

    /**
     * Multipart upload: the StudentId text part and the image as a file part. On success the
     * picked image is shown; the stored photo URL is renewed by the next resync.
     */
    private void sendPhoto(Uri uri) {
        byte[] image;
        // The whole image is read into memory, and try-with-resources closes the stream. An
        // IOException, including a file that cannot be opened, is logged and the upload is
        // skipped.
        try (BufferedSource source = Okio.buffer(Okio.source(getContentResolver().openInputStream(uri)))) {
            image = source.readByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        RequestBody student = RequestBody.create(MediaType.parse("text/plain"), studentId);
        MultipartBody.Part file = MultipartBody.Part.createFormData("file", studentId + ".jpg",
                RequestBody.create(MediaType.parse("image/*"), image));
        // Token caches its value until removeInstance, so a token written by a later login is only
        // used after that.
        String token = "Basic " + Token.getInstance(this).getToken();
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the
        // callbacks on the main thread, so they can touch the views directly.
        ServicesFactory.getInstance().getUsersService().uploadPhoto(token, student, file).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    // Shows the picked local Uri, not a server URL.
                    Picasso.get().load(uri).placeholder(R.drawable.avatar_placeholder).into(courseScreenImage);
                } else {
                    // A non-2xx reply is reported as a server error, while onFailure covers
                    // getting no response at all.
                    Utils.showSnackbar(coordinatorLayout, getString(R.string.error_server_dont_response));
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                Utils.showSnackbar(coordinatorLayout, getString(R.string.error_network));
            }
        });
    }
}
