/*
 * Shows a course's audios, sorted with OrdenComparator, and lets the student download, stop,
 * remove or play each one. Row taps arrive in onClick. A tap on the download icon branches on
 * download state, connectivity and Wi-Fi into confirm popups. Any other tap marks the audio viewed
 * in Realm and opens the player for a result. downloadAudio runs in the background and reports
 * through an UpdateProgressListener whose callbacks go through the UI-thread methods that swap
 * icons, move the progress circle and flip the adapter's downloaded flag. When the player returns,
 * the session is sent to the users service or kept in Realm, or a file is deleted.
 */
package com.belvotia.alumnos.screens.audios;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.components.SimpleListDivider;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUpFactory;
import com.belvotia.alumnos.components.progressButton.InnerTextGrowingCircle;
import com.belvotia.alumnos.entities.AudioData;
import com.belvotia.alumnos.entities.DownloadImagesData;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.repository.CourseRepository;
import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.listeners.ItemClickListener;
import com.belvotia.alumnos.listeners.UpdateProgressListener;
import com.belvotia.alumnos.screens.BaseActivity;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.DownloadManager;
import com.belvotia.alumnos.utils.FirebaseDB;
import com.belvotia.alumnos.utils.OrdenComparator;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.belvotia.alumnos.utils.UtilsStrings;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The AudiosScreen_ subclass fills the annotated fields and dispatches the annotated methods, so
 * views and extras stay null until its onViewChanged calls init.
 */
@EActivity(R.layout.screen_audios)
public class AudiosScreen extends BaseActivity implements ItemClickListener {

    /**
     * Intent extra keys; AudiosScreen_ reads these same strings when it injects studentId and
     * courseId.
     */
    public static final String PARAM_STUDENT_ID = "param_student_id";
    public static final String PARAM_COURSE_ID = "param_course_id";
    /**
     * Key under which the player's result names the file to delete when it returns
     * RESULT_FILE_DELETE.
     */
    public static final String PARAM_FILE_NAME_TO_DELETE = "param_file_name_to_delete";
    /**
     * Custom result code for onActivityResult; it must stay distinct from RESULT_OK (-1) and
     * RESULT_CANCELED (0).
     */
    public static final int RESULT_FILE_DELETE = 666;
    /**
     * Request code for the player; onActivityResult ignores every other request code.
     */
    private static final int REQUEST_AUDIO_ACTIVITY = 1223;
    private static final String TAG = "AudiosScreen";

    @ViewById(R.id.coordinator_layout)
    CoordinatorLayout coordinatorLayout;

    @ViewById
    RecyclerView audiosList;

    @ViewById
    Toolbar toolbar;

    @ViewById
    ImageView toolbarBack;

    @ViewById
    TextView toolbarTitle;

    @Extra(PARAM_COURSE_ID)
    String courseId;

    /**
     * Student id from the launching intent, used for the player extra and the activity report;
     * init and markAudioAsViewed take the id from StudentProvider instead.
     */
    @Extra(PARAM_STUDENT_ID)
    String studentId;

    /**
     * Audios as stored on the course; the adapter receives a sorted copy, not this list.
     */
    RealmList<AudioData> audiosData;

    DownloadManager downloadManager;
    private AudiosAdapter adapter;
    /**
     * Set in init and sent to FirebaseDB once a registration call gets a response.
     */
    private String studentUsername;

    @AfterViews
    void init(){
        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        if(getSupportActionBar()!=null)
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarBack.setOnClickListener(v -> onBackPressed());
        toolbarTitle.setText(getString(R.string.audios_title));
        // If the course lookup or getAudios throws NullPointerException, the screen shows an empty
        // list instead of crashing.
        try{
            audiosData = new CourseRepository().get(courseId).getAudios();
        } catch (NullPointerException ex){
            audiosData = new RealmList<>();
        }

        // Sorting a copy leaves audiosData in its stored order.
        ArrayList<AudioData> sortedAudios = new ArrayList<>(audiosData);

        Collections.sort(sortedAudios,new OrdenComparator());

        downloadManager = DownloadManager.getInstance();
        // This local hides the studentId field, so the adapter gets the id from StudentProvider.
        String studentId = StudentProvider.getCurrentStudentId(this);
        studentUsername = StudentProvider.getCurrentStudentUsername(this);
        adapter = new AudiosAdapter(downloadManager,studentId,this,sortedAudios);
        adapter.setClickListener(AudiosScreen.this);
        audiosList.setAdapter(adapter);
        audiosList.addItemDecoration(new SimpleListDivider(this));
    }

    @Override
    public void reload() {
        // Redraws every row, for example after downloaded flags change elsewhere.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view, int pos) {
        AudioData item = adapter.getItem(pos);
        // On the download icon: an active download offers stop. An audio that is not downloaded
        // needs a connection, and then Wi-Fi chooses between the plain download prompt and a Wi-Fi
        // warning. A downloaded audio offers removal.
        if(view.getId()==R.id.row_audio_download){
            if(downloadManager.isDownloading(item.getId())){
                Log.d(TAG, "Audio is downloading");
                showDialogStop(item);
            } else {
                Log.d(TAG, "Audio is NOT downloading");
                if(!item.isDownloaded()) {
                    if (!Utils.isOnline(this))
                        downloadConnectionPopup();
                    else {
                        if(Utils.isWifiEnabled(this))
                            showDialogDownload(view, item);
                        else
                            showWifiAlertDialog(view, item);
                    }
                } else {
                    showDialogRemove(item);
                }
            }
        } else {
            // Any other tap plays the audio, unless it is neither stored locally nor reachable
            // online.
            if(!item.isDownloaded() && !Utils.isOnline(getApplicationContext())) {
                playConnectionPopup();
            } else
            {
                // The viewed mark is written before the row is redrawn, so the row shows the new
                // state; the position is looked up again by id rather than reusing pos.
                markAudioAsViewed(item.getId());
                adapter.notifyItemChanged(adapter.getItemPosition(item.getId()));
                Intent intent = new Intent(AudiosScreen.this, AudioPlayerScreen_.class);
                intent.putExtra("param_url_audio", item.getAudioUrl());
                intent.putExtra("param_image_audio", item.getImageUrl());
                intent.putExtra("param_audio_downloaded", item.isDownloaded());
                intent.putExtra("param_audio_name", item.getId());
                intent.putExtra("param_audio_title", item.getTitle());
                intent.putExtra("param_student_id", studentId);
                // The player's session result comes back in onActivityResult under
                // REQUEST_AUDIO_ACTIVITY.
                startActivityForResult(intent, REQUEST_AUDIO_ACTIVITY);
            }
        }
    }

    /**
     * Adds the current student to viewedBy inside one transaction and skips the add if the id is
     * already there; an unknown audio id leaves an empty transaction that is simply committed.
     */
    private void markAudioAsViewed(String audioId) {
        String studentId = StudentProvider.getCurrentStudentId(this);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        AudioData audioData = realm.where(AudioData.class).equalTo("id", audioId).findFirst();
        if(audioData != null) {
            if(!audioData.getViewedBy().contains(studentId))
                audioData.getViewedBy().add(studentId);
            realm.copyToRealmOrUpdate(audioData);
        }
        realm.commitTransaction();
    }

    @Override
    public void updateState(View view, int pos) {
        // Always opens the download prompt for that row, whatever its current state.
        showDialogDownload(view, adapter.getItem(pos));
    }

    /**
     * Same confirm step as showDialogDownload, but with a warning text for downloading without
     * Wi-Fi; only the positive button starts the download.
     */
    private void showWifiAlertDialog(View view, AudioData data)
    {
        Bundle b = new Bundle();
        b.putString("title", getString(R.string.audios_dialog_download_title));
        b.putString("param12", getString(R.string.wifi_alert_audio_description));
        PopUp popUp = PopUpFactory.create(PopUp.Type.WIFI_ALERT, b);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, f) -> {
            f.dismiss();
            downloadAudio(data.getAudioUrl(), data.getId(), view);
        });
        popUp.setNegativeListener((v, f) -> f.dismiss());
    }

    private void playConnectionPopup() {
        // Information popup only; its one button dismisses it.
        Bundle b = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.PLAY_CONNECTION, b);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, f) -> {
            f.dismiss();
        });
    }

    private void downloadConnectionPopup() {
        Bundle b = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.CHECK_CONNECTION, b);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, f) -> {
            f.dismiss();
        });
    }

    private void showDialogDownload(View view, AudioData data)
    {
        Bundle b = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.DOWNLOAD_AUDIO, b);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, f) -> {
            f.dismiss();
            downloadAudio(data.getAudioUrl(), data.getId(), view);
        });
        popUp.setNegativeListener((v, f) -> f.dismiss());
    }

    private void showDialogStop(AudioData data)
    {
        Bundle b = new Bundle();
        // UtilsFiles.paused is set while the dialog is open, and the cancel button clears it.
        UtilsFiles.paused = true;
        PopUp popUp = PopUpFactory.create(PopUp.Type.STOP_DOWNLOAD_AUDIO, b);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, f) -> {
            f.dismiss();
            downloadManager.stopDownload(data.getId());
            // Resets the row icon to download. If the download has no tracked view, the
            // NullPointerException path deletes the partial file and drops the download entry
            // instead.
            try {
                changeProgressImage((ImageView)downloadManager.getView(data.getId()).getProgressImage(), false, false);
            } catch (NullPointerException e)
            {
                removeFile(data.getId());
                downloadManager.removeDownload(data.getId());
            }

        });
        popUp.setNegativeListener((v, f) -> {
            UtilsFiles.paused = false;
            f.dismiss();
        });
    }

    /**
     * Runs off the UI thread through the AudiosScreen_ override. view is the row's download icon,
     * and the progress circle is found through that icon's FrameLayout parent, so the row layout
     * must keep both under one FrameLayout.
     */
    @Background
    public void downloadAudio(String url, final String audioName, View view)
    {
        try {
            InnerTextGrowingCircle progressCircle = ((FrameLayout)view.getParent()).findViewById(R.id.row_progress_circle);
            // findViewById returns view itself when view carries this id, as it does for taps
            // routed from onClick.
            ImageView downloadView = view.findViewById(R.id.row_audio_download);


            // Every callback goes through the @UiThread methods, so icon, circle and adapter
            // updates reach the main thread whichever thread calls them.
            UtilsFiles.saveToInternalStorage(
                    this, UtilsFiles.MEDIA_TYPE_AUDIO, url,
                    audioName,
                    new UpdateProgressListener() {
                        @Override
                        public void startDownload(View downloadView) {
                            changeProgressImage((ImageView)downloadView, true, false);
                        }

                        @Override
                        public void updateProgress(long length, long totalRead, View progressCircle) {
                            updateProgressView(length, totalRead, (InnerTextGrowingCircle) progressCircle);
                        }

                        @Override
                        public void finishUpdate(DownloadImagesData downloadImagesData) {
                            // On completion the icon becomes remove, the circle resets to 0 of 0
                            // and the adapter marks the audio as downloaded.
                            changeProgressImage((ImageView)downloadImagesData.getProgressImage(), true, true);
                            updateProgressView(0, 0, (InnerTextGrowingCircle) downloadImagesData.getProgressCircle());
                            updateAudio(audioName, true);
                        }

                        @Override
                        public void interruptedUpdate(View progressCircle) {
                            // On interruption the circle resets, the partial file is deleted and
                            // the audio is marked as not downloaded.
                            updateProgressView(0, 0, (InnerTextGrowingCircle) progressCircle);
                            removeFile(audioName);
                            updateAudio(audioName, false);
                        }
                    }, progressCircle, downloadView);


        } catch (IOException e) {
            // The failure is only logged; the row keeps the icon it already had.
            e.printStackTrace();
        }
    }

    @UiThread
    public void changeProgressImage(ImageView progressImage, boolean isDownloading, boolean alreadyDownloaded) {
        // alreadyDownloaded takes priority: (true, true) shows remove, (true, false) shows stop
        // and (false, false) shows download.
        if(alreadyDownloaded)
            progressImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_remove));
        else
            if(isDownloading)
                progressImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stop));
            else
                progressImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_download));
    }


    @UiThread
    public void updateProgressView(long length, long totalRead, InnerTextGrowingCircle progressCircle) {
        // The maximum is set before the value; passing 0 and 0 empties the circle.
        progressCircle.setMax(length);
        progressCircle.setValue(totalRead);
    }

    @UiThread
    public void updateAudio(String audioName, boolean isDownloaded) {
        // Updates the adapter's flag by audio id and clears the repository cache so stored course
        // data is not served stale.
        adapter.setDownloaded(audioName, isDownloaded);
        new CourseRepository().removeCache();
    }

    private void showDialogRemove(AudioData data)
    {
        Bundle b = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.REMOVE_AUDIO, b);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, f) -> {
            f.dismiss();
            removeFile(data.getId());
        });
        popUp.setNegativeListener((v, f) -> f.dismiss());
    }

    private void removeFile(String audioName) {
        // On success the audio is marked as not downloaded; on failure a snackbar shows and the
        // download state stays as it was.
        boolean isRemoved = UtilsFiles.removeFromInternalStorage(this, audioName, UtilsFiles.MEDIA_TYPE_AUDIO);
        if(isRemoved)
            updateAudio(audioName, false);
        else
            Utils.showSnackbar(coordinatorLayout, getString(R.string.error_remove));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only player results: RESULT_OK reports the session when a token is stored, and
        // RESULT_FILE_DELETE deletes the named file.
        if(requestCode==REQUEST_AUDIO_ACTIVITY) {
            if (resultCode == RESULT_OK) {
                if(!UtilsStrings.isEmptyOrNull(Token.getInstance(this).getToken())){
                    // Missing INIT or END extras default to 0 milliseconds since the epoch, and a
                    // missing COMPLETE defaults to false.
                    long startTime = data.getLongExtra("INIT", 0);
                    long endTime = data.getLongExtra("END", 0);
                    boolean completedAudio = data.getBooleanExtra("COMPLETE", false);
                    String audioName = data.getStringExtra("NAME");
                    // Times are formatted in the device's default locale and time zone.
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date startDate = new Date(startTime);
                    Date endDate = new Date(endTime);
                    final RegisterActivityRequest request = new RegisterActivityRequest(studentId,
                            audioName, Constants.CONTENT_TYPE_AUDIO, dateFormat.format(startDate),
                            dateFormat.format(endDate), completedAudio, null);
                    // The stored token is sent as a Basic authorization header. A non-200 code or
                    // a network failure keeps the request in Realm, and Firebase user data is
                    // written only when a response arrives, whatever its code.
                    ServicesFactory.getInstance().getUsersService().registerActivity("Basic " + Token.getInstance(this).getToken(), request).enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                            if (response.code() == 200) {
                                Log.d(TAG, "Register Activity complete");
                            } else {
                                Log.d(TAG, "Register Activity failure ");
                                saveRequestToDb(request);
                            }
                            FirebaseDB firebaseDB = new FirebaseDB();
                            firebaseDB.writeUserData(studentId, studentUsername);
                        }

                        @Override
                        public void onFailure(@NonNull Call<Void> call, Throwable t) {
                            Log.d(TAG, "Register Activity failure");
                            saveRequestToDb(request);
                        }
                    });
                }
            } else {
                if (resultCode == RESULT_FILE_DELETE) {
                    String fileName = data.getStringExtra(PARAM_FILE_NAME_TO_DELETE);
                    removeFile(fileName);
                }
            }
        }
    }

    /**
     * Takes the next id as the current maximum plus one inside the write transaction, so an empty
     * table gives 1 and a maximum of 7 gives 8. Reading and inserting in one transaction keeps two
     * saves from taking the same id.
     */
    private void saveRequestToDb(RegisterActivityRequest request) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> {
            Number currentIdNum = realm1.where(RegisterActivityRequest.class).max("id");
            int nextId;
            if (currentIdNum == null) {
              nextId = 1;
            } else {
              nextId = currentIdNum.intValue() + 1;
            }
            request.setId(nextId);
            realm1.insertOrUpdate(request);
        });

    }
}
