/*
 * Starts the app from its launcher activity and taps the login screen's games button to open
 * GameActivity. It then plays the four-card memory game to the end, opening each card and then its
 * partner from MemoryTest.partner. Finally it checks that the app is back on the login screen and
 * that the stats it returned are right.
 */
package com.belvotia.alumnos.games;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.game.memory.MemoryDynamicView;
import com.belvotia.alumnos.games.game.memory.MemoryTest;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.games.ui.screens.GameViewPagerAdapter;
import com.belvotia.alumnos.games.ui.views.EasyFlipView;
import com.belvotia.alumnos.screens.LoginScreen_;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TestGameTest {
    /** The login screen's games button plays the memory game bundled in the app's assets, and the game ends there. */
    @Test
    public void gamesButtonPlaysTheBundledMemoryGame() {
        // Gives every sound a 300 ms length, so playback can end while the looper runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppDriver app = new AppDriver().launch();
        app.current(LoginScreen_.class).findViewById(R.id.games_btn).performClick();
        GameActivity game = app.current(GameActivity.class);
        ViewPager pager = game.findViewById(R.id.game_view_pager);
        // Waits for the adapter first, because page 0's fragment is read from it on the next line.
        app.until(() -> pager.getAdapter() != null).settle();
        ViewGroup frame = ((GameViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView().findViewById(R.id.dynamic_frame);
        MemoryDynamicView view = (MemoryDynamicView) frame.getChildAt(0);
        List<DynamicElement> cards = view.getDynamic().getElementsAvailable();
        List<EasyFlipView> flips = GamePlay.find(view, EasyFlipView.class);
        assertEquals(4, flips.size());
        for (int i = 0; i < flips.size(); i++) {
            // A card already on its back side was matched earlier and is skipped. Otherwise its
            // front is clicked, then its partner's, settling after each click.
            if (!flips.get(i).isBackSide()) {
                flips.get(i).findViewById(R.id.view_dynamic_flip_item_front).performClick();
                app.settle();
                flips.get(MemoryTest.partner(cards, i)).findViewById(R.id.view_dynamic_flip_item_front).performClick();
                app.settle();
            }
        }
        // Waits for the login screen again, then compares the returned JSON as parsed trees, so
        // key order and quoting do not matter.
        app.current(LoginScreen_.class);
        assertEquals(new JsonParser().parse("{explore: true, games: {memory_d1: 0}, memory_d1: true}"),
                new JsonParser().parse(shadowOf(game).getResultIntent().getStringExtra("param_game_activity_data")));
    }
}
