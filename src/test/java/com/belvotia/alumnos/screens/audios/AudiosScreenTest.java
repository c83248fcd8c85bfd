/*
 * Robolectric test of a student's audio list: it checks the titles and the "new" label, downloads
 * an audio through its confirmation popup, plays it to the end and checks the report sent to the
 * server. It opens the second student's course with CourseScreenTest.openCourse. AudioService is
 * bound for real by setting robolectric.bindRealServices, and the @After method clears that
 * property so later tests in the same JVM get Robolectric's default binding again.
 */
package com.belvotia.alumnos.screens.audios;

import static com.belvotia.alumnos.screens.course.CourseScreenTest.report;
import static com.belvotia.alumnos.screens.course.CourseScreenTest.tapPopup;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.screens.course.CourseScreenTest;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudiosScreenTest {
    @After
    public void unbindNoMore() {
        System.clearProperty("robolectric.bindRealServices");
    }

    /**
     * J15: Marc's audios in Orden; a3 downloaded, played from its file by AudioService's player to the end, and
     * reported as an audio.
     */
    @Test
    public void downloadsPlaysAndReportsAnAudio() {
        // The host's part: Android creates the service the player binds to and hands over its binder.
        System.setProperty("robolectric.bindRealServices", "true");
        AppDriver app = new AppDriver();
        // Index 1 opens the second student's course, where course_second_btn leads to the audio
        // list.
        CourseScreenTest.openCourse(app, 1).findViewById(R.id.course_second_btn).performClick();
        AudiosScreen_ audios = app.current(AudiosScreen_.class);
        RecyclerView list = audios.findViewById(R.id.audios_list);
        assertEquals("Rain song", ((TextView) list.getChildAt(0).findViewById(R.id.row_audio_title)).getText().toString());
        assertEquals("Animal sounds", ((TextView) list.getChildAt(1).findViewById(R.id.row_audio_title)).getText().toString());
        // The first audio starts out marked new; the last assertion checks that the label is
        // hidden once it has been played.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.row_audio_new_label).getVisibility());

        ImageView icon = list.getChildAt(0).findViewById(R.id.row_audio_download);
        icon.performClick();
        app.settle();
        // Confirms the download; tapPopup returns the class name of the popup on top, so this also
        // checks that the right popup was tapped.
        assertEquals("DownloadAudioPopup", tapPopup(app, R.id.dialog_button_positive));
        // The icon changes to the remove drawable once the download is done; until polls for it
        // because the download doesn't finish within the tap.
        app.until(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_remove);
        File file = UtilsFiles.getFile(audios, "a3", UtilsFiles.MEDIA_TYPE_AUDIO);
        // A length equal to the served file's shows that the whole audio was saved at a3's audio
        // path.
        assertEquals(new File("stubs/data/media/audio.mp3").length(), file.length());

        // The count of requests received so far lets report wait for a request that arrives after
        // playback.
        int before = AppDriver.server().received.size();
        list.getChildAt(0).performClick();
        AudioPlayerScreen_ screen = app.current(AudioPlayerScreen_.class);
        // The player view gets its player only after the service binding completes, so the test
        // waits before reading it.
        app.until(() -> ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer() != null);
        Player player = ((PlayerView) screen.findViewById(R.id.playerView)).getPlayer();
        app.until(() -> player.getPlaybackState() == Player.STATE_ENDED);
        // The media item's URI shows playback came from the downloaded file.
        assertEquals(Uri.fromFile(file), player.getCurrentMediaItem().playbackProperties.uri);
        app.back();
        // report removes StartTime and EndTime, so the comparison covers only fields that don't
        // change between runs.
        assertEquals(new JsonParser().parse("{id: 0, StudentId: s2, ContentId: a3, ContentType: 0, Finished: true}"), report(app, before));
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.row_audio_new_label).getVisibility());
    }
}
