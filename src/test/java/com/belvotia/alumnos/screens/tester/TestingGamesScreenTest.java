/*
 * Checks that a tester account's game list downloads the tapped game again, even with a copy
 * already on the device, and then opens it in GameActivity.
 */
package com.belvotia.alumnos.screens.tester;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.screens.LoginScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class TestingGamesScreenTest {
    @Test
    public void aTapDownloadsTheGameAfreshAndPlaysIt() throws IOException {
        // An old copy of the first game is on the device, one without pages.
        File old = new File(RuntimeEnvironment.getApplication().getFilesDir(), "games/g_drag");
        // The old game.json declares no dynamics, so a pager count of 1 shows the tap replaced
        // that copy with the server's game.
        old.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(old, "game.json"))) {
            out.write("{\"id\": \"g_drag\", \"name\": \"Old\", \"book\": false, \"dynamics\": []}".getBytes("UTF-8"));
        }
        AppDriver app = LoginScreenTest.logIn(new AppDriver().launch(), "tester", "tester1");
        RecyclerView list = app.current(TestingGamesScreen.class).findViewById(R.id.list);
        // The title of row 0 comes from the server's list, not from the old file's name "Old".
        assertEquals("Drag to the box", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        GameActivity game = app.current(GameActivity.class);
        assertEquals("g_drag", game.getIntent().getStringExtra("game_id"));
        assertEquals(1, ((ViewPager) game.findViewById(R.id.game_view_pager)).getAdapter().getCount());
    }
}
