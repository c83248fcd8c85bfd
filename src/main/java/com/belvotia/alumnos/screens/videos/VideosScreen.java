/*
 * Shows a course's videos in a sorted list and lets the student play, download or delete each one
 * and launch up to three games linked to it. Row taps reach onClick, which picks a popup or starts
 * the player. Downloads run on a background thread, and their progress callbacks are passed to
 * UI-thread methods that redraw the row. Games load through LoadGameAsyncTask, whose success
 * callback stores gameId and gameStartTime before starting GameActivity; onActivityResult reads
 * those fields when the game returns. For each finished video or game it posts a
 * RegisterActivityRequest, and a request that fails is queued in Realm.
 */
package com.belvotia.alumnos.screens.videos;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.commons.StudentProvider;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUp;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopUpFactory;
import com.belvotia.alumnos.components.dialogs.baseClasses.PopupClickListener;
import com.belvotia.alumnos.components.progressButton.InnerTextGrowingCircle;
import com.belvotia.alumnos.entities.DownloadImagesData;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.VideoData;
import com.belvotia.alumnos.entities.repository.CourseRepository;
import com.belvotia.alumnos.entities.request.GameActivityRequest;
import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.games.core.GameManager;
import com.belvotia.alumnos.games.core.LoadGameAsyncTask;
import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.repository.DefaultGameDataSource;
import com.belvotia.alumnos.games.core.repository.GameRepository;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.listeners.ItemClickListener;
import com.belvotia.alumnos.listeners.UpdateProgressListener;
import com.belvotia.alumnos.screens.BaseActivity;
import com.belvotia.alumnos.screens.games.sections.games.GamesScreen;
import com.belvotia.alumnos.services.ServicesFactory;
import com.belvotia.alumnos.services.UsersService;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.DownloadManager;
import com.belvotia.alumnos.utils.FirebaseDB;
import com.belvotia.alumnos.utils.OrdenComparator;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.belvotia.alumnos.utils.UtilsStrings;
import com.belvotia.alumnos.utils.UtilsView;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

@EActivity(R.layout.screen_videos)
public class VideosScreen extends BaseActivity implements ItemClickListener, LoadGameAsyncTask.GameListener {

    public static final String PARAM_STUDENT_ID = "param_student_id";
    public static final String PARAM_COURSE_ID = "param_course_id";
    /**
     * Key of the JSON string the game screen returns; onActivityResult reads completion flags and
     * per-game integers from it.
     */
    public static final String PARAM_GAME_ACTIVITY_DATA = "param_game_activity_data";
    public static final String PARAM_FILE_NAME_TO_DELETE = "param_file_name_to_delete";
    /**
     * Result code the video player returns, together with PARAM_FILE_NAME_TO_DELETE, to have this
     * screen delete that stored video file.
     */
    public static final int RESULT_FILE_DELETE = 666;
    public static final int REQUEST_GAME_ACTIVITY = 1234;

    private static final String TAG = "VideosScreen";
    private static final int REQUEST_VIDEO_ACTIVITY = 1223;

    /**
     * Student id passed in by the caller. It goes to the player and into activity requests, while
     * viewed-by lists use the id from StudentProvider.
     */
    @Extra(PARAM_STUDENT_ID)
    String studentId;

    @Extra(PARAM_COURSE_ID)
    String courseId;

    @ViewById
    Toolbar toolbar;

    @ViewById
    ImageView toolbarBack;

    @ViewById
    TextView toolbarTitle;

    @ViewById
    RecyclerView videosList;

    @ViewById
    CoordinatorLayout coordinatorLayout;

    VideosAdapter videosAdapter;
    DownloadManager downloadManager;
    private String studentUsername;

    /**
     * gameStartTime is set when a game finishes loading and gameEndTime when its result arrives;
     * together they give the time range sent for a game activity.
     */
    long gameStartTime;
    long gameEndTime;

    /**
     * Id of the game most recently loaded. It is matched against the keys of the returned JSON to
     * find whether that game was completed.
     */
    String gameId;

    /**
     * Created in loadGame and dismissed by whichever load callback runs.
     */
    ProgressDialog progressDialog;

    /**
     * Runs after the extras and views are injected. The course's Realm list is copied into a plain
     * ArrayList so that sorting by OrdenComparator reorders only the copy.
     */
    @AfterViews
    void init() {
        setSupportActionBar(toolbar);
        toolbar.bringToFront();
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbarBack.setOnClickListener(view -> onBackPressed());
        toolbarTitle.setText(getString(R.string.videos_title));
        RealmList<VideoData> videoDatas = new CourseRepository().get(courseId).getVideos();

        ArrayList<VideoData> videos = new ArrayList<>(videoDatas);
        Collections.sort(videos, new OrdenComparator());

        String userId = StudentProvider.getCurrentStudentId(this);
        studentUsername = StudentProvider.getCurrentStudentUsername(this);
        // The lambda is the adapter's game callback and opens the games popup for that row.
        // setClickListener sends both row taps and download-icon taps to onClick.
        videosAdapter = new VideosAdapter(userId, this, videos,  videoData -> createGamesPopup(videoData));
        videosAdapter.setClickListener(this);
        videosList.setAdapter(videosAdapter);
        // Shared instance that reports which video ids are downloading and holds their row views.
        downloadManager = DownloadManager.getInstance();
    }

    /**
     * Builds a three-button dialog, but shows it only when all three game ids are non-empty.
     * Otherwise the first game, if present, starts at once. For example, ids "a", "" and "c"
     * launch only game "a", with no dialog.
     */
    private void createGamesPopup(VideoData videoData) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.dialog_games_videos);
        View game1Layout = dialog.findViewById(R.id.game_1_layout);
        View game2Layout = dialog.findViewById(R.id.game_2_layout);
        View game3Layout = dialog.findViewById(R.id.game_3_layout);

        ImageView game1Image = dialog.findViewById(R.id.game_1_image);
        ImageView game2Image = dialog.findViewById(R.id.game_2_image);
        ImageView game3Image = dialog.findViewById(R.id.game_3_image);

        String userId = StudentProvider.getCurrentStudentId(this);


        // Any empty id sends the video to this branch, so a second or third game is reachable only
        // when all three ids are set.
        if (UtilsStrings.isEmptyOrNull(videoData.getGameId()) || UtilsStrings.isEmptyOrNull(videoData.getGameId2()) || UtilsStrings.isEmptyOrNull(videoData.getGameId3())) {
            if (!UtilsStrings.isEmptyOrNull(videoData.getGameId())) {
                // The check keeps the same student from being added twice to the viewed-by list.
                if (!videoData.getGameViewedBy().contains(userId)) {
                    markGameFromVideoPlayed(userId, videoData, 1);
                }
                loadGame(videoData.getId(), videoData.getGameId());
            }
        } else {

            // Buttons for games the student already played start in the off image.
            if (videoData.getGameViewedBy().contains(userId)) {
                game1Image.setImageDrawable(getResources().getDrawable(R.drawable.video_game_btn_off));
            }
            if (videoData.getGame2ViewedBy().contains(userId)) {
                game2Image.setImageDrawable(getResources().getDrawable(R.drawable.video_game_btn_off));
            }
            if (videoData.getGame3ViewedBy().contains(userId)) {
                game3Image.setImageDrawable(getResources().getDrawable(R.drawable.video_game_btn_off));
            }

            // A tap switches the button to off, records the play if it is new, and loads the game.
            game1Layout.setOnClickListener(v -> {
                game1Image.setImageDrawable(getResources().getDrawable(R.drawable.video_game_btn_off));
                if (!videoData.getGameViewedBy().contains(userId)) {
                    markGameFromVideoPlayed(userId, videoData, 1);
                }
                loadGame(videoData.getId(), videoData.getGameId());
            });
            game2Layout.setOnClickListener(v -> {
                game2Image.setImageDrawable(getResources().getDrawable(R.drawable.video_game_btn_off));
                if (!videoData.getGame2ViewedBy().contains(userId)) {
                    markGameFromVideoPlayed(userId, videoData, 2);
                }
                loadGame(videoData.getId(), videoData.getGameId2());
            });
            game3Layout.setOnClickListener(v -> {
                game3Image.setImageDrawable(getResources().getDrawable(R.drawable.video_game_btn_off));
                if (!videoData.getGame3ViewedBy().contains(userId)) {
                    markGameFromVideoPlayed(userId, videoData, 3);
                }
                loadGame(videoData.getId(), videoData.getGameId3());
            });

            dialog.show();
        }
    }

    /**
     * Adds the student to the viewed-by list for game 1, 2 or 3 inside one Realm transaction, then
     * writes the object back. Any other number commits an unchanged object.
     */
    private void markGameFromVideoPlayed(String userId, VideoData videoData, int gameNumber) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        switch (gameNumber) {
            case 1:
                videoData.getGameViewedBy().add(userId);
                break;
            case 2:
                videoData.getGame2ViewedBy().add(userId);
                break;
            case 3:
                videoData.getGame3ViewedBy().add(userId);
                break;
            default:
                break;
        }

        realm.copyToRealmOrUpdate(videoData);
        realm.commitTransaction();
    }

    @Override
    public void reload() {
        videosAdapter.notifyDataSetChanged();
    }

    /**
     * For a download-icon tap: an active download opens the stop dialog. Otherwise an undownloaded
     * video opens the connection popup when offline, a download confirmation on Wi-Fi, or a Wi-Fi
     * warning on another network, and a downloaded video opens the remove dialog. Any other tap
     * plays the video.
     */
    @Override
    public void onClick(View view, final int position) {
        final VideoData videoData = videosAdapter.getItem(position);
        if (view.getId() == R.id.row_video_download) {
            if (downloadManager.isDownloading(videoData.getId())) {
                Log.d(TAG, "Video is downloading");
                showDialogStop(view,videoData);
            } else {
                Log.d(TAG, "Video is NOT downloading");
                if (!videoData.isDownloaded()) {
                    if (!Utils.isOnline(this)) {
                        downloadConnectionPopup();
                    } else {
                        if (Utils.isWifiEnabled(this)) {
                            showDialogDownload(view, videoData);
                        } else {
                            showWifiAlertDialog(view, videoData);
                        }

                    }
                } else {
                    showDialogRemove(view, videoData);
                }
            }
        } else {
            // A video plays if it is stored locally or the device is online; otherwise only a
            // popup appears.
            if (videoData.isDownloaded() || Utils.isOnline(getApplicationContext())) {
                // The video is marked as viewed before the player starts, and its row is redrawn
                // so the viewed state shows at once.
                markVideoAsViewed(videoData.getId());
                videosAdapter.notifyItemChanged(videosAdapter.getItemPosition(videoData.getId()));
                Intent intent = new Intent(this, VideoPlayerScreen_.class);
                intent.putExtra("param_url_video", videoData.getVideoUrl());
                intent.putExtra("param_video_downloaded", videoData.isDownloaded());
                intent.putExtra("param_video_name", videoData.getId());
                intent.putExtra("param_student_id", studentId);
                // The player gets the URL, the local-file flag, the video id (used as the file
                // name) and the caller's student id. Its result is handled under
                // REQUEST_VIDEO_ACTIVITY.
                startActivityForResult(intent, REQUEST_VIDEO_ACTIVITY);
            } else {
                playConnectionPopup();
            }
        }
    }

    /**
     * Looks up the stored copy by id and adds the current student to its viewed list only once. If
     * no video has that id, the transaction commits with no change.
     */
    private void markVideoAsViewed(String videoId) {
        String studentId = StudentProvider.getCurrentStudentId(this);

        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();

        VideoData video = realm.where(VideoData.class).equalTo("id", videoId).findFirst();
        if (null != video) {
            if (!video.getViewedBy().contains(studentId)) {
                video.getViewedBy().add(studentId);
            }
            realm.copyToRealmOrUpdate(video);
        }

        realm.commitTransaction();
    }

    /**
     * Warns before a download made without Wi-Fi. Confirming starts the same download as
     * showDialogDownload.
     */
    private void showWifiAlertDialog(View view, VideoData videoData) {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.videos_dialog_download_title));
        // Bundle keys that the WIFI_ALERT popup reads for its text.
        bundle.putString("param12", getString(R.string.wifi_alert_video_description));
        PopUp wifiAlertPopUp = PopUpFactory.create(PopUp.Type.WIFI_ALERT, bundle);
        wifiAlertPopUp.showPopUp(getSupportFragmentManager());
        wifiAlertPopUp.setPositiveListener((v, fragment) -> {
            fragment.dismiss();
            downloadVideo(videoData.getVideoUrl(),videoData.getId(),view);
        });
        wifiAlertPopUp.setNegativeListener((v, fragment) -> {
            fragment.dismiss();
        });
    }

    private void playConnectionPopup() {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.PLAY_CONNECTION, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, fragment) -> {
            fragment.dismiss();
        });
    }

    private void downloadConnectionPopup() {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.CHECK_CONNECTION, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, fragment) -> {
            fragment.dismiss();
        });
    }

    private void showDialogDownload(View view, VideoData videoData) {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.DOWNLOAD_VIDEO, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, fragment) -> {
            fragment.dismiss();
            downloadVideo(videoData.getVideoUrl(), videoData.getId(), view);
        });
        popUp.setNegativeListener((v, fragment) -> {
            fragment.dismiss();
        });
    }

    /**
     * Sets the shared UtilsFiles.paused flag while the question is open. Cancel clears it. Confirm
     * leaves it set, stops the download for this id and turns the row icon back to the download
     * image.
     */
    private void showDialogStop(View view, VideoData videoData) {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.STOP_DOWNLOAD_VIDEO, bundle);
        UtilsFiles.paused = true;
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, fragment) -> {
            fragment.dismiss();
            downloadManager.stopDownload(videoData.getId());
            // The stored DownloadImagesData holds the row views registered for this video id,
            // which may differ from the tapped view.
            DownloadImagesData data = downloadManager.getView(videoData.getId());
            changeProgressImage((ImageView) data.getProgressImage(),false,false);
        });
        popUp.setNegativeListener((v, fragment) -> {
            UtilsFiles.paused=false;
            fragment.dismiss();
        });
    }

    @Background
    public void downloadVideo(final String url, final String id, final View view) {
        try {
            FrameLayout parent = ((FrameLayout) view.getParent());
            final InnerTextGrowingCircle progress = parent.findViewById(R.id.row_progress_circle);
            final ImageView target = view.findViewById(R.id.row_video_download);
            // The same type is passed to removeFromInternalStorage in removeFile.
            UtilsFiles.saveToInternalStorage(this, UtilsFiles.MEDIA_TYPE_VIDEO, url, id, new UpdateProgressListener() {

                @Override
                public void startDownload(View view) {
                    // Switches the icon to the stop image while bytes arrive.
                    changeProgressImage((ImageView) view, true, false);
                }

                @Override
                public void updateProgress(long max, long progress, View view) {
                    updateProgressView(max, progress, (InnerTextGrowingCircle) view);
                }


                @Override
                public void finishUpdate(DownloadImagesData data) {
                    // On success the icon shows remove, the circle resets to 0 of 0, and the
                    // adapter marks the video as downloaded.
                    changeProgressImage((ImageView) data.getProgressImage(), true, true);
                    updateProgressView(0, 0, (InnerTextGrowingCircle) data.getProgressCircle());
                    updateVideo(id, true);
                }

                @Override
                public void interruptedUpdate(View view) {
                    // On interruption the circle resets, the partial file is deleted, and the row
                    // is marked as not downloaded.
                    updateProgressView(0, 0, (InnerTextGrowingCircle) view);
                    removeFile(id);
                    updateVideo(id, false);
                }
            }, progress, target);
        } catch (IOException e) {
            // An IOException is only printed, so the row keeps whatever state it had before.
            e.printStackTrace();
        }
    }

    /**
     * alreadyDownloaded wins over isDownloading: (true, true) gives remove, (true, false) gives
     * stop, and (false, false) gives download.
     */
    @UiThread
    public void changeProgressImage(ImageView target, boolean isDownloading, boolean alreadyDownloaded) {
        if (alreadyDownloaded) {
            target.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_remove));
        } else if (isDownloading) {
            target.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_stop));
        } else {
            target.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_download));
        }
    }

    @UiThread
    public void updateProgressView(long max, long progress, InnerTextGrowingCircle view) {
        view.setMax(max);
        view.setValue(progress);
    }

    /**
     * Updates the adapter row's downloaded flag, then drops the CourseRepository cache.
     */
    @UiThread
    public void updateVideo(String id, boolean isDownloaded) {
        videosAdapter.setDownloaded(id, isDownloaded);
        new CourseRepository().removeCache();
    }

    private void showDialogRemove(View view, final VideoData video) {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.REMOVE_VIDEO, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment fragment) {
                fragment.dismiss();
                removeFile(video.getId());
            }
        });
        popUp.setNegativeListener(new PopupClickListener() {
            @Override
            public void onClick(View view, DialogFragment fragment) {
                fragment.dismiss();
            }
        });
    }

    /**
     * fileName is the video id. The row is marked not downloaded only when deletion succeeds;
     * otherwise a snackbar reports the error.
     */
    private void removeFile(String fileName) {
        final boolean result = UtilsFiles.removeFromInternalStorage(this, fileName, UtilsFiles.MEDIA_TYPE_VIDEO);
        if (result) {
            updateVideo(fileName, false);
        } else {
            Utils.showSnackbar(coordinatorLayout, getString(R.string.error_remove));
        }
    }

    /**
     * Redraws every row for any result, since the player or a game may have changed viewed state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        videosAdapter.notifyDataSetChanged();
        // Activity is reported only with RESULT_OK and a non-empty token; otherwise nothing is
        // sent.
        if (requestCode == REQUEST_VIDEO_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                final String token = Token.getInstance(this).getToken();
                if (!UtilsStrings.isEmptyOrNull(token)) {
                    // Times are epoch milliseconds. A missing extra gives 0, which formats as the
                    // epoch in the device's time zone.
                    long startTime = data.getLongExtra("INIT", 0);
                    long endTime = data.getLongExtra("END", 0);
                    boolean isCompleted = data.getBooleanExtra("COMPLETE", false);
                    final String videoName = data.getStringExtra("NAME");

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date startDate = new Date(startTime);
                    Date endDate = new Date(endTime);

                    // Video activities carry no per-game list.
                    final RegisterActivityRequest request = new RegisterActivityRequest(studentId, videoName, Constants.CONTENT_TYPE_VIDEO, dateFormat.format(startDate), dateFormat.format(endDate), isCompleted, null);

                    UsersService service = ServicesFactory.getInstance().getUsersService();
                    // Non-200 replies and transport failures both queue the request in Realm. The
                    // Firebase write runs on any reply, but not on failure.
                    Call<Void> call = service.registerActivity("Basic " + Token.getInstance(this).getToken(), request);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                            if (response.code() == 200) {
                                Log.d(TAG, "Register Activity complete");
                            } else {
                                Log.d(TAG, "Register Activity failure");
                                saveRequestToDb(request);
                            }
                            new FirebaseDB().writeUserData(studentId, studentUsername);
                        }

                        @Override
                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                            Log.d(TAG, "Register Activity failure");
                            saveRequestToDb(request);
                        }
                    });

                }
            } else if (resultCode == RESULT_FILE_DELETE) {
                // The player names the file to delete, and the same removeFile path as the remove
                // dialog handles it.
                String fileNameToDelete = data.getStringExtra(PARAM_FILE_NAME_TO_DELETE);
                removeFile(fileNameToDelete);
            }
        } else if (requestCode == REQUEST_GAME_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                final String token = Token.getInstance(this).getToken();
                if (!UtilsStrings.isEmptyOrNull(token)) {

                    // The end time is taken when the result arrives, so the range includes the
                    // time the game screen spent returning.
                    gameEndTime = System.currentTimeMillis();
                    String updateJson = data.getStringExtra(PARAM_GAME_ACTIVITY_DATA);
                    boolean isCompleted = false;
                    final RealmList<GameActivityRequest> gameActivityRequests = new RealmList<>();

                    if (null != updateJson) {

                        JSONObject json, games;
                        try {
                            json = new JSONObject(updateJson);
                            games = json.getJSONObject("games");

                            // Only top-level keys are read. A key equal to gameId gives the
                            // completion boolean, and a top-level key also present in "games" adds
                            // an integer entry. For example, {"g1":true,"games":{"g1":5}} with
                            // gameId "g1" gives isCompleted true and one entry ("g1", 5).
                            Iterator<String> keys = json.keys();
                            String nextKey;
                            while (keys.hasNext()) {
                                nextKey = keys.next();
                                if (nextKey.equals(gameId)) {
                                    isCompleted = json.getBoolean(nextKey);
                                }
                                if (games.has(nextKey)) {
                                    int value = games.getInt(nextKey);
                                    gameActivityRequests.add(new GameActivityRequest(nextKey, value));
                                }
                            }


                        } catch (JSONException e) {
                            // On a parse error, the entries gathered so far are kept and the
                            // request is still posted.
                            e.printStackTrace();
                        }
                    }

                    UsersService service = ServicesFactory.getInstance().getUsersService();
                    final String authorization = "Basic " + Token.getInstance(this).getToken();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    Date startDate = new Date(gameStartTime);
                    Date endDate = new Date(gameEndTime);

                    final RegisterActivityRequest request = new RegisterActivityRequest(studentId, gameId, Constants.CONTENT_TYPE_GAME, dateFormat.format(startDate), dateFormat.format(endDate), isCompleted, gameActivityRequests);

                    Call<Void> call = service.registerActivity(authorization, request);
                    call.enqueue(new Callback<Void>() {
                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                            if (response.code() == 200) {
                                Log.d(TAG, "Register Activity complete");
                            } else {
                                // As with videos, any non-200 code or failure queues the request
                                // for later.
                                Log.d(TAG, "Register Activity failure" + " (code = " + response.code() + ")");
                                saveRequestToDb(request);
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                            Log.d(TAG, "Register Activity failure");
                            saveRequestToDb(request);
                        }
                    });
                }
            }
        }
    }

    /**
     * Gives the request the next id, the highest stored id plus one (or 1 when none are stored),
     * in the same transaction that inserts it. For example, stored ids 3 and 7 give 8.
     */
    private void saveRequestToDb(RegisterActivityRequest request) {
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(realm1 -> {
            Number currentId = realm1.where(RegisterActivityRequest.class).max("id");
            int nextId;
            if(currentId == null) {
                nextId = 1;
            } else {
                nextId = currentId.intValue() + 1;
            }
            request.setId(nextId);
            realm1.insertOrUpdate(request);
        });
    }

    /**
     * Shows a progress dialog and loads the game on the thread-pool executor. The result arrives
     * in onGameSucceededToLoad or onGameFailedToLoad, which both dismiss that dialog.
     */
    private void loadGame(String videoId, String gameId) {
        GameManager gameManager = buildGameManager();
        progressDialog = UtilsView.customProgressDialog(this);
        LoadGameAsyncTask loadGameAsyncTask = new LoadGameAsyncTask(gameManager, this, false);
        loadGameAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, gameId);
    }

    /**
     * Each call builds a new Retrofit client on the API base URL: 30 s connect timeout, 120 s read
     * timeout, and logging of full request and response bodies.
     */
    private GameManager buildGameManager() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(logging);
        httpClient.connectTimeout(30000L, TimeUnit.MILLISECONDS);
        httpClient.readTimeout(120000L, TimeUnit.MILLISECONDS);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.getApiUrl())
                .client(httpClient.build())
                .build();

        GameMediaStore gameMediaStore = new GameMediaStore(this);
        GameRepository gameRepository = new GameRepository(new DefaultGameDataSource(retrofit), gameMediaStore);
        return new GameManager(gameRepository, gameMediaStore);
    }

    /**
     * gameStartTime and gameId must be set before GameActivity starts, because onActivityResult
     * reads both when REQUEST_GAME_ACTIVITY returns.
     */
    @Override
    public void onGameSucceededToLoad(Game game) {
        gameStartTime = System.currentTimeMillis();
        this.gameId = game.getId();

        // Dismiss runs only while the activity is alive. IllegalArgumentException, which dismiss
        // throws when the dialog's window is already detached, is caught and logged.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Error", e);
            }
        }
        Log.d(GamesScreen.class.getName(), "onGameSucceededToLoad: game name=" + game.getName() + ",id=" + game.getId());
        Intent i = new Intent(this, GameActivity.class);
        i.putExtra("server_url", Constants.getApiUrl());
        i.putExtra("game_id", game.getId());
        startActivityForResult(i, REQUEST_GAME_ACTIVITY);
    }

    @Override
    public void onGameFailedToLoad() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "Error", e);
            }
        }
        Log.e(GamesScreen.class.getName(), "onGameFailedToLoad");
        // A failed load shows a popup only when offline; an online failure is only logged.
        if (!Utils.isOnline(this)) {
            checkConnectionPopup();
        }
    }

    private void checkConnectionPopup() {
        Bundle bundle = new Bundle();
        PopUp popUp = PopUpFactory.create(PopUp.Type.CHECK_CONNECTION, bundle);
        popUp.showPopUp(getSupportFragmentManager());
        popUp.setPositiveListener((v, fragment) -> {
            fragment.dismiss();
        });
    }
}
