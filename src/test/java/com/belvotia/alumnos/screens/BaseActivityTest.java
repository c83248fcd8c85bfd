/*
 * Robolectric test that leaving the app and coming back syncs with the server and deletes the
 * downloaded files of games tied to changed content. It logs in with LoginScreenTest.logIn and
 * opens the first student's course. It downloads two games with HomeScreenTest.downloadGame, then
 * sets older timestamps on the stored video and game map in Realm so that the server's copies
 * count as newer.
 */
package com.belvotia.alumnos.screens;

import static com.belvotia.alumnos.screens.LoginScreenTest.logIn;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.VideoData;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.screens.course.CourseScreen_;
import com.belvotia.alumnos.screens.home.HomeScreenTest;
import com.belvotia.alumnos.screens.home.HomeScreen_;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    @Test
    public void syncsWithTheServerWhenTheUserComesBackAndDropsTheGamesOfChangedVideos() throws IOException {
        AppDriver app = logIn(new AppDriver().launch(), "family", "family1");
        ((RecyclerView) app.current(HomeScreen_.class).findViewById(R.id.students_list)).getChildAt(0).performClick();
        CourseScreen_ course = app.current(CourseScreen_.class);
        GameMediaStore game = HomeScreenTest.downloadGame(course, "g_drag");
        // Since the app stored video v1, whose first game is g_drag, the server has changed it.
        VideoData video = Realm.getDefaultInstance().where(VideoData.class).equalTo("id", "v1").findFirst();
        // An older timestamp than the server's makes the next sync treat v1 as changed; the last
        // assertion checks that the sync overwrote it.
        video.setUpdatedOn("2023-01-01 00:00:00");
        // It has changed the game map of Marc's course too, with g_explore on it.
        GameMediaStore mapGame = HomeScreenTest.downloadGame(course, "g_explore");
        Realm.getDefaultInstance().where(GameMap.class).equalTo("idMap", "map1").findFirst().setUpdatedOn("2023-01-01 00:00:00");
        // until polls until neither game has files left, so the check also covers deletions the
        // sync finishes after leaveAndReturn returns.
        app.leaveAndReturn().until(() -> !game.existsGameFiles() && !mapGame.existsGameFiles());
        // video was fetched before the sync, so this check relies on it being a managed Realm
        // object that shows the sync's later write.
        assertEquals("2024-01-10 10:00:00", video.getUpdatedOn());
    }
}
