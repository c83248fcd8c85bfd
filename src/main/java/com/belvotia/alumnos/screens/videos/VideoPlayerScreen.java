/*
 * Plays one video full screen with ExoPlayer, either from a downloaded file or from a URL, and
 * reports how the viewing went when the user backs out. Annotations fill the extra fields and the
 * two views. onCreate sets the window flags, and init runs once the views are bound to build the
 * player, its buffering listener and a 15-minute wake lock. Pause and resume stop and restart
 * playback and the lock. Back returns start and end times, completion and the video name as the
 * result. The player is reached only through playerView.getPlayer().
 */
package com.belvotia.alumnos.screens.videos;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.utils.UtilsFiles;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * The layout named here is set by the VideoPlayerScreen_ subclass after onCreate, and that
 * triggers init.
 */
@EActivity(R.layout.screen_video_player)
public class VideoPlayerScreen extends AppCompatActivity {
    /**
     * Extra keys the VideoPlayerScreen_ subclass reads into the fields below; callers use the same
     * strings.
     */
    public static final String PARAM_URL_VIDEO = "param_url_video";
    public static final String PARAM_VIDEO_DOWNLOADED = "param_video_downloaded";
    public static final String PARAM_VIDEO_NAME = "param_video_name";
    public static final String PARAM_STUDENT_ID = "param_student_id";

    @ViewById
    PlayerView playerView;
    @ViewById
    View progressBar;

    @Extra(PARAM_URL_VIDEO)
    String urlVideo;
    @Extra(PARAM_VIDEO_DOWNLOADED)
    boolean isDownloaded;
    @Extra(PARAM_VIDEO_NAME)
    String videoName;
    @Extra(PARAM_STUDENT_ID)
    String studentId;

    private static final String TAG = " VideoPlayer";
    PowerManager.WakeLock wakeLock;

    /**
     * Set true only when the player reaches STATE_ENDED, and returned as COMPLETE.
     */
    boolean videoComplete = false;

    /**
     * 900000 ms = 15 minutes, after which a timed acquire releases itself.
     */
    public static final long WAKELOCK_15_MIN_TIMEOUT = 900000L;
    /**
     * startTime is set in init and endTime on back press, so INIT to END spans the whole stay,
     * pauses included.
     */
    long startTime;
    long endTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setTurnScreenOn exists only from API 27 (O_MR1), hence the version check.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setTurnScreenOn(true);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // requestWindowFeature must come before any content is set; this works because the
        // subclass calls setContentView after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @AfterViews
    void init() {
        startTime = System.currentTimeMillis();
        // The player is held only by playerView, and every later step fetches it from there.
        SimpleExoPlayer player = ExoPlayerFactory.newSimpleInstance(getBaseContext());

        playerView.setPlayer(player);

        DefaultDataSourceFactory dataSourceFactory =
                new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), ".App"));

        // Downloaded videos are read through UtilsFiles.getFile with MEDIA_TYPE_VIDEO. Streamed ones
        // need urlVideo to be a parseable URI.
        MediaSource mediaSource = isDownloaded ?
                new ProgressiveMediaSource.Factory(dataSourceFactory).
                        createMediaSource(Uri.fromFile(UtilsFiles.getFile(this, videoName, UtilsFiles.MEDIA_TYPE_VIDEO)))
                :
                new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(Uri.parse(urlVideo));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);

        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The progress bar is visible only while buffering; every other state hides it.
                if (playbackState == Player.STATE_BUFFERING) {
                    progressBar.setVisibility(View.VISIBLE);

                } else if (playbackState == Player.STATE_ENDED) {
                    videoComplete = true;
                    progressBar.setVisibility(View.INVISIBLE);

                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if(powerManager != null){
            // FULL_WAKE_LOCK keeps the screen and CPU on; the timed acquire caps it at 15 minutes
            // even if never released.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "com.belvotia.alumnos:WAKELOCK");
            wakeLock.acquire(WAKELOCK_15_MIN_TIMEOUT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        playerView.getPlayer().setPlayWhenReady(false);
        // Released only if still held, since the 15-minute timeout may already have released it.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.getPlayer().setPlayWhenReady(true);
        // Reacquired with a fresh 15-minute timeout on each resume.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(WAKELOCK_15_MIN_TIMEOUT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        playerView.getPlayer().stop();
        playerView.getPlayer().release();

        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onBackPressed() {
        playerView.getPlayer().release();
        playerView.getPlayer().stop();
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }

        endTime = System.currentTimeMillis();

        Intent intent = new Intent();
        intent.putExtra("INIT", startTime);
        intent.putExtra("END", endTime);
        intent.putExtra("COMPLETE", videoComplete);
        intent.putExtra("NAME", videoName);
        // Leaving by back always yields RESULT_OK with these four extras.
        setResult(RESULT_OK, intent);
        finish();
    }
}
