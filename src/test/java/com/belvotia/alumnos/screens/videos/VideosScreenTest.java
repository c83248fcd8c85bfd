/*
 * Exercises the videos screen of the first student's course. It covers the list, downloads,
 * playback, reports, player release, thumbnail rebinding, the games tied to a viewed video, and
 * downloads on different networks. Each test starts from openVideos, which fills the videos and
 * list fields. row, icon and play read rows by position and drive the player screen to the end of
 * its media. Reports are read back through CourseScreenTest.report, from a server request count
 * taken just before the action.
 */
package com.belvotia.alumnos.screens.videos;

import static com.belvotia.alumnos.screens.course.CourseScreenTest.report;
import static com.belvotia.alumnos.screens.course.CourseScreenTest.tapPopup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.Token;
import com.belvotia.alumnos.entities.VideoData;
import com.belvotia.alumnos.entities.request.RegisterActivityRequest;
import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.game.listen_and_touch.ListenAndTouchDynamicView;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.screens.course.CourseScreenTest;
import com.belvotia.alumnos.utils.DownloadManager;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class VideosScreenTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own driver and fields.
     */
    private final AppDriver app = new AppDriver();
    private VideosScreen_ videos;
    private RecyclerView list;

    /** Lucia's videos, from her course's first button. */
    @Before
    public void openVideos() {
        // The host's part: the games' sounds last 300 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        CourseScreenTest.openCourse(app, 0).findViewById(R.id.course_first_btn).performClick();
        videos = app.current(VideosScreen_.class);
        list = videos.findViewById(R.id.videos_list);
    }

    @After
    public void quietLog() {
        // Setting the stream back to null keeps a replaced log stream from catching the log lines
        // of later tests.
        ShadowLog.stream = null;
    }

    private View row(int position) {
        // Positions are child indexes of the RecyclerView, so they match adapter positions only
        // while the list is scrolled to the top.
        return list.getChildAt(position);
    }

    private int icon(int position) {
        // Returns the resource the download button's drawable was made from (ic_download, ic_stop
        // or ic_remove), which the tests read as the row's download state.
        return shadowOf(((ImageView) row(position).findViewById(R.id.row_video_download)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the row and waits in the player until the video has played to its end; returns what it plays. */
    private String play(int position) {
        row(position).performClick();
        Player player = ((PlayerView) app.current(VideoPlayerScreen_.class).findViewById(R.id.playerView)).getPlayer();
        // Waiting for STATE_ENDED makes sure the video played to its end, which the report checks
        // depend on.
        app.until(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // The URI is read before going back, while the player still holds its item; it shows
        // whether a local file or the remote URL was played.
        String uri = player.getCurrentMediaItem().playbackProperties.uri.toString();
        app.back();
        return uri;
    }

    /** J13: the list in Orden; v2 downloaded, played from its file to the end, reported as a video, removed again. */
    @Test
    public void downloadsPlaysAndReportsAVideo() {
        assertEquals("Colours", ((TextView) row(0).findViewById(R.id.row_video_title)).getText().toString());
        assertEquals("Numbers", ((TextView) row(1).findViewById(R.id.row_video_title)).getText().toString());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.row_video_new_label).getVisibility());
        // The download icon opens DownloadVideoPopup, and tapPopup presses its positive button;
        // its result is compared with the popup expected.
        row(1).findViewById(R.id.row_video_download).performClick();
        app.settle();
        assertEquals("DownloadVideoPopup", tapPopup(app, R.id.dialog_button_positive));
        File file = UtilsFiles.getFile(videos, "v2", UtilsFiles.MEDIA_TYPE_VIDEO);
        // The icon turns to ic_remove once the download is done, and the saved file must then
        // match the served file in length.
        app.until(() -> icon(1) == R.drawable.ic_remove);
        assertEquals(new File("stubs/data/media/video.mp4").length(), file.length());

        int before = AppDriver.server().received.size();
        // play(1) must return the saved file's URI, so a downloaded video is played from storage.
        assertEquals(Uri.fromFile(file).toString(), play(1));
        // JsonParser compares the parsed structure, so field order and the unquoted names in the
        // expected text do not matter.
        assertEquals(new JsonParser().parse("{id: 0, StudentId: s1, ContentId: v2, ContentType: 1, Finished: true}"), report(app, before));
        assertEquals(View.GONE, row(1).findViewById(R.id.row_video_new_label).getVisibility());

        // A second tap on the same icon now offers removal instead of download.
        row(1).findViewById(R.id.row_video_download).performClick();
        app.settle();
        assertEquals("RemoveVideoPopup", tapPopup(app, R.id.dialog_button_positive));
        assertFalse(file.exists());
        assertEquals(R.drawable.ic_download, icon(1));
    }

    /**
     * J13 + J24: v1 streamed from its URL; the server refuses the report, as the session has ended there, so it is
     * kept for resending; the activity is mirrored to the Realtime Database either way.
     */
    @Test
    public void keepsARefusedReportAndMirrorsTheActivity() throws Exception {
        // FirebaseDatabase's private root field is reached by reflection and treated as a Map;
        // clearing it first means any entry seen later comes from this test.
        Field root = FirebaseDatabase.class.getDeclaredField("root");
        root.setAccessible(true);
        Map<?, ?> mirror = (Map<?, ?>) root.get(FirebaseDatabase.getInstance());
        mirror.clear();
        // The session is ended directly on the server with the app's stored token, so the app
        // still takes itself as logged in when it reports.
        HttpURLConnection logout = (HttpURLConnection) new URL(AppDriver.serverUrl() + "api/Alumnes/LogOut").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("Authorization", "Basic " + Token.getInstance(videos).getToken());
        assertEquals(200, logout.getResponseCode());

        // v1 is not downloaded, so it streams from the server's media URL.
        assertEquals(AppDriver.serverUrl() + "media/video.mp4", play(0));
        // The mirror fills asynchronously, so the test waits for an entry before comparing the
        // whole content.
        app.until(() -> !mirror.isEmpty());
        assertEquals("{students={s1=family}}", mirror.toString());
        // The refused report must remain in Realm; if it was not kept, findFirst returns null and
        // the next line fails.
        RegisterActivityRequest kept = Realm.getDefaultInstance().where(RegisterActivityRequest.class)
                .equalTo("ContentId", "v1").findFirst();
        assertEquals(1, kept.getContentType().intValue());
        assertTrue(kept.getFinished());
    }

    /** Closed other than by Back, the player still lets go of its playback thread. */
    @Test
    public void releasesThePlayerWhenItsScreenCloses() throws InterruptedException {
        row(0).performClick();
        VideoPlayerScreen_ player = app.current(VideoPlayerScreen_.class);
        // The playback looper's thread is taken before finish, because closing the screen in code
        // instead of by Back must still end that thread.
        Thread playback = ((ExoPlayer) player.playerView.getPlayer()).getPlaybackLooper().getThread();
        player.finish();
        app.settle();
        // join waits up to 5000 ms, and the assert fails if the thread is still alive after that.
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    /** A row bound again to a video whose thumbnail is stored keeps it when the row's earlier remote load arrives. */
    @Test
    public void keepsAStoredThumbnailOverAnEarlierLoad() throws IOException {
        VideosAdapter.ViewHolder holder = (VideosAdapter.ViewHolder) list.getChildViewHolder(row(0));
        // Evicting item 0's preview from Picasso's cache makes the bind below start a remote load.
        Picasso.get().invalidate(videos.videosAdapter.getItem(0).getPreviewUrl());
        videos.videosAdapter.onBindViewHolder(holder, 0);
        // A stored thumbnail for v2 is written, and the same holder is rebound to item 1, which
        // then shows it from storage.
        Files.copy(new File("stubs/data/media/thumb_v2.png").toPath(), UtilsFiles.getFile(videos, "v2", UtilsFiles.MEDIA_TYPE_IMAGE).toPath());
        videos.videosAdapter.onBindViewHolder(holder, 1);
        Drawable stored = holder.imageVideo.getDrawable();
        // Settling lets the earlier remote load for item 0 arrive, and assertSame requires the
        // holder to keep the exact Drawable it had after the second bind.
        app.settle();
        assertSame(stored, holder.imageVideo.getDrawable());
    }

    /**
     * J14: once v1 is viewed its Lottie animation shows and opens the popup of its three games; the second, g_listen,
     * is played through in GameActivity and reported as a game.
     */
    @Test
    public void playsAGameOfAViewedVideo() {
        // The video is watched to its end first, because the row's animation is expected only
        // after that.
        play(0);
        LottieAnimationView animation = row(0).findViewById(R.id.animation);
        assertEquals(View.VISIBLE, animation.getVisibility());
        // AnimationType 2 is gina.json, the green one.
        assertTrue(animation.getComposition().toString().contains("FF34A853"));
        animation.performClick();
        app.settle();
        // The games popup is read as the latest Dialog Robolectric has seen, not as a fragment
        // found by tag.
        Dialog games = ShadowDialog.getLatestDialog();
        games.findViewById(R.id.game_2_layout).performClick();

        GameActivity game = app.current(GameActivity.class);
        // The dynamic view appears only after the activity has started, so the test waits until
        // one exists and then settles.
        app.until(() -> !GamePlay.find(game.getWindow().getDecorView(), ListenAndTouchDynamicView.class).isEmpty()).settle();
        ListenAndTouchDynamicView view = GamePlay.find(game.getWindow().getDecorView(), ListenAndTouchDynamicView.class).get(0);
        List<View> pictures = new ArrayList<>();
        // The loop below indexes this list by position in getVisibleElements, so the order in
        // which the pictures are found must match that list.
        for (ImageView image : GamePlay.find(view, ImageView.class)) {
            if (image.getId() == R.id.view_dynamic_listen_and_touch_item_image) {
                pictures.add((View) image.getParent());
            }
        }
        int before = AppDriver.server().received.size();
        // The sounds name the pictures to touch, in order.
        for (DynamicElement named : new ArrayList<>(view.getDynamic().getSelectableElements())) {
            pictures.get(view.getDynamic().getVisibleElements().indexOf(named)).performClick();
            app.settle();
        }
        // A single dynamic, g_listen_d1, with no errors shows every picture was touched in the
        // right order.
        assertEquals(new JsonParser().parse("{id: 0, StudentId: s1, ContentId: g_listen, ContentType: 2, Finished: true,"
                + " GameActivities: [{ErrorNum: 0, DynamicId: g_listen_d1}]}"), report(app, before));
    }

    /**
     * Offline, the download and play popups say so; on mobile data the Wi-Fi popup asks first; a running download shows
     * its progress in the circle and stops from the stop popup, leaving no file.
     */
    @Test
    public void downloadFollowsTheNetworkAndStops() {
        ConnectivityManager network = videos.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Clearing the active network makes both the download tap and the play tap report no
        // connection; the original info is kept so it can be restored.
        shadowOf(network).setActiveNetworkInfo(null);
        row(0).findViewById(R.id.row_video_download).performClick();
        app.settle();
        assertEquals("CheckConnectionPopup", tapPopup(app, R.id.dialog_button));
        row(0).performClick();
        app.settle();
        assertEquals("PlayConnectionPopup", tapPopup(app, R.id.dialog_button));

        shadowOf(network).setActiveNetworkInfo(online);
        // With the network back but Wi-Fi off, the download must ask first through WifiAlertPopup.
        videos.getSystemService(WifiManager.class).setWifiEnabled(false);
        // The host's part: a slow network, which holds the download after its first read.
        AtomicReference<String> held = new AtomicReference<>();
        CountDownLatch slow = new CountDownLatch(1);
        // Each Robolectric log line goes through this stream. The first line starting D/DOWNLOAD
        // is saved in held, and the logging thread then blocks on slow, which pauses the download
        // right after it logs its progress.
        ShadowLog.stream = new PrintStream(new ByteArrayOutputStream()) {
            @Override
            public void println(String line) {
                // compareAndSet lets only the first matching line block; later lines pass straight
                // through.
                if (line.startsWith("D/DOWNLOAD") && held.compareAndSet(null, line)) {
                    // The stop interrupts the download; it is still held until the network goes on.
                    boolean interrupted = false;
                    // An interrupt from the stop does not end the wait: the loop waits again until
                    // countDown, then restores the interrupt flag so the download still sees it.
                    while (slow.getCount() > 0) {
                        try {
                            slow.await();
                        } catch (InterruptedException e) {
                            interrupted = true;
                        }
                    }
                    if (interrupted) {
                        Thread.currentThread().interrupt();
                    }
                }
            }
        };
        row(0).findViewById(R.id.row_video_download).performClick();
        app.settle();
        assertEquals("WifiAlertPopup", tapPopup(app, R.id.dialog_button_positive));
        // ic_stop shows the download is running, and by then held carries the bytes read so far.
        app.until(() -> icon(0) == R.drawable.ic_stop);
        View circle = row(0).findViewById(R.id.row_progress_circle);
        Canvas canvas = new Canvas(Bitmap.createBitmap(circle.getWidth(), circle.getHeight(), Bitmap.Config.ARGB_8888));
        circle.draw(canvas);
        // The byte count is whatever follows "Current: " in the held line.
        long read = Long.parseLong(held.get().replaceAll(".*Current: ", ""));
        // The circle shows the percentage with integer division; for example, 900 bytes read gives
        // 900*100/1855 = 48, drawn as "48%".
        assertEquals(read * 100 / 1855 + "%", shadowOf(canvas).getDrawnTextEvent(0).text);

        row(0).findViewById(R.id.row_video_download).performClick();
        app.settle();
        assertEquals("StopDownloadVideoPopup", tapPopup(app, R.id.dialog_button_positive));
        // Counting down only after the stop popup lets the paused download resume and find that it
        // was stopped.
        slow.countDown();
        app.until(() -> !DownloadManager.getInstance().isDownloading("v1")).settle();
        assertEquals(R.drawable.ic_download, icon(0));
        // A stopped download must leave no partial file behind.
        assertFalse(UtilsFiles.getFile(videos, "v1", UtilsFiles.MEDIA_TYPE_VIDEO).exists());

        // A download that fails, here as the server cannot be reached, ends the same way.
        Realm.getDefaultInstance().where(VideoData.class).equalTo("id", "v1").findFirst().setVideoUrl("http://127.0.0.1:9/video.mp4");
        row(0).findViewById(R.id.row_video_download).performClick();
        app.settle();
        assertEquals("WifiAlertPopup", tapPopup(app, R.id.dialog_button_positive));
        // The test waits for the failed download to end; the row must then be back in its download
        // state, with no file.
        app.until(() -> !DownloadManager.getInstance().isDownloading("v1")).settle();
        assertEquals(R.drawable.ic_download, icon(0));
        assertFalse(UtilsFiles.getFile(videos, "v1", UtilsFiles.MEDIA_TYPE_VIDEO).exists());
    }
}
