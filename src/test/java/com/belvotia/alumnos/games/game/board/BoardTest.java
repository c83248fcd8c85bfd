package com.belvotia.alumnos.games.game.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.model.Answer;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.games.ui.screens.GameViewPagerAdapter;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BoardTest {
    /**
     * g_board's specials take every roll from the start to box 7 (a question), then to box 14 (a life lost), then to
     * box 21 (a question), and any roll from there ends the board; its two questions are a picture question and a
     * touch mini-game, dealt in turn. A wrong answer on the last life ends the board; play again starts it over.
     */
    @Test
    public void playsTheBoardLosingItThenWinningIt() {
        GamePlay play = GamePlay.start("g_board");
        BoardDynamicView view = play.view();
        for (int round = 0; round < 2; round++) {
            roll(play, view);
            assertEquals(7, view.getDynamic().getCurrentBox());
            answer(play, view, true);
            roll(play, view);
            assertEquals(14, view.getDynamic().getCurrentBox());
            roll(play, view);
            assertEquals(21, view.getDynamic().getCurrentBox());
            answer(play, view, round == 1);
            assertEquals(round == 0, view.getDynamic().isFinished());
            if (round == 0) {
                tap(play, view.findViewById(R.id.yes));
            }
        }
        roll(play, view);
        assertTrue(view.getDynamic().isFinished());
        tap(play, view.findViewById(R.id.no));
        assertEquals(new JsonParser().parse("{g_board: true, games: {g_board_d1: 1}, g_board_d1: true}"), play.stats());
    }

    private static void roll(GamePlay play, BoardDynamicView view) {
        tap(play, view.getBgImageView());
    }

    private static void tap(GamePlay play, View view) {
        play.tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Answers the question shown, or plays the mini-game started for it: the answer or picture to touch, or not. */
    private static void answer(GamePlay play, BoardDynamicView view, boolean right) {
        ShadowActivity.IntentForResult started = shadowOf(play.activity).getNextStartedActivityForResult();
        if (started == null) {
            DynamicElement question = view.getDynamic().currentQuestion();
            ViewGroup answers = view.findViewById(R.id.view_dynamic_answers_container);
            for (int i = 0; i < answers.getChildCount(); i++) {
                if (((Answer) question.getAnswers().get(i)).isCorrect() == right) {
                    tap(play, answers.getChildAt(i));
                    return;
                }
            }
        }
        // The host's part: Android starts the mini-game's activity over the board's and hands its result back.
        ActivityController<GameActivity> mini = Robolectric.buildActivity(GameActivity.class, started.intent).setup();
        // q1.json shows, unshuffled, the picture to touch and then a decoy.
        List<ImageView> pictures = GamePlay.find(page(play, mini.get()).findViewById(R.id.view_dynamic_item_container), ImageView.class);
        ((View) pictures.get(right ? 0 : 1).getParent()).performClick();
        play.settle();
        assertTrue(mini.get().isFinishing());
        shadowOf(play.activity).receiveResult(started.intent, shadowOf(mini.get()).getResultCode(), shadowOf(mini.get()).getResultIntent());
        mini.pause().stop().destroy();
        play.settle();
    }

    /**
     * Android may end the app's process while the board waits behind a mini-game, and later create the board anew
     * from its saved state, parcelled: the restored board still knows its specials.
     */
    @Test
    public void restoredBoardKeepsItsSpecials() {
        GamePlay play = GamePlay.start("g_board");
        Bundle state = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(play.activity, state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, play.activity.getIntent()).setup(restored).get();
        BoardDynamicView view = (BoardDynamicView) page(play, game);
        long now = SystemClock.uptimeMillis();
        view.getBgImageView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        play.settle();
        assertEquals(7, view.getDynamic().getCurrentBox());
    }

    /** The dynamic's view on the first page of the game's activity, once it has loaded. */
    private static View page(GamePlay play, GameActivity game) {
        play.settle();
        ViewPager pager = game.findViewById(R.id.game_view_pager);
        return ((ViewGroup) ((GameViewPagerAdapter) pager.getAdapter()).getRegisteredFragment(0).getView()
                .findViewById(R.id.dynamic_frame)).getChildAt(0);
    }
}
