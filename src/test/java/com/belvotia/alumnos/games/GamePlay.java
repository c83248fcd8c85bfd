package com.belvotia.alumnos.games;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.games.ui.screens.GameViewPagerAdapter;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: plays a game in GameActivity as GamesScreen starts it (server_url, game_id), loaded from the stand-in
 * server, on a landscape screen, with every sound playing for 300 ms and ending as the looper runs. Touches and
 * drags go in through the window at the point of the screen a finger would press.
 */
public class GamePlay {
    public final GameActivity activity;
    /** Sounds started so far. */
    public int sounds;

    private GamePlay(String gameId) {
        // The host's part: the device is held landscape and its media player learns each sound's length.
        RuntimeEnvironment.setQualifiers("+land");
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(300, 0);
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("millis_start", System.currentTimeMillis())
                .putExtra("server_url", AppDriver.serverUrl())
                .putExtra("game_id", gameId);
        activity = Robolectric.buildActivity(GameActivity.class, intent).setup().get();
    }

    /** Starts GameActivity for the game and runs it until the game is shown, or its error dialog is. */
    public static GamePlay start(String gameId) {
        GamePlay play = new GamePlay(gameId);
        return play.until(() -> !play.activity.getSupportFragmentManager().getFragments().isEmpty()).settle();
    }

    private void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The host's part: Android's next frame moves the pager's scroll towards the page shown; Robolectric draws none.
        pager().computeScroll();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Runs the looper (100 ms a step) until nothing is left scheduled: sounds ended, animations and delays run. */
    public GamePlay settle() {
        for (int i = 0, quiet = 0; i < 600 && quiet < 5; i++) {
            step();
            quiet = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero() ? quiet + 1 : 0;
        }
        return this;
    }

    /** Runs the looper until the condition holds (background work and timers run in real time); fails after 20 s. */
    public GamePlay until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("the game did not get there", System.currentTimeMillis() < end);
            step();
        }
        return this;
    }

    public ViewPager pager() {
        return activity.findViewById(R.id.game_view_pager);
    }

    /** The dynamic's view on the pager's current page. */
    @SuppressWarnings("unchecked")
    public <V extends DynamicView<?>> V view() {
        GameViewPagerAdapter adapter = (GameViewPagerAdapter) pager().getAdapter();
        ViewGroup frame = adapter.getRegisteredFragment(pager().getCurrentItem()).getView().findViewById(R.id.dynamic_frame);
        return (V) frame.getChildAt(0);
    }

    /** A finger's touch event at (x, y) of the view, given to the activity as the screen gives it. */
    public void touch(View view, int action, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + x, at[1] + y, 0);
        activity.dispatchTouchEvent(event);
        event.recycle();
    }

    /** A tap at (x, y) of the view, then the looper runs until it settles. */
    public GamePlay tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        return settle();
    }

    /** A tap at (x, y) of the dynamic's background image, in the image's own pixels, where the view shows it. */
    public GamePlay tapImage(DynamicView<?> view, int x, int y) {
        View image = view.getBgImageView();
        return tap(image, x * image.getWidth() / (float) view.getBgImageOriginalWidth(),
                y * image.getHeight() / (float) view.getBgImageOriginalHeight());
    }

    /** A finger flicks the pager from right to left, as to turn a book's page. */
    public GamePlay swipe() {
        View pager = pager();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            touch(pager, action, pager.getWidth() * (0.9f - 0.08f * i), pager.getHeight() / 2f);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return settle();
    }

    /**
     * Drags the piece onto the target's centre: the finger goes down on the piece, so the app starts a drag with the
     * piece as local state; the host's part, which Robolectric skips, is to give the window the drag's events.
     */
    public GamePlay drag(View piece, View target) {
        touch(piece, MotionEvent.ACTION_DOWN, piece.getWidth() / 2f, piece.getHeight() / 2f);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED}) {
            activity.getWindow().getDecorView().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action)
                    .setLocalState(piece).setX(at[0] + target.getWidth() / 2f).setY(at[1] + target.getHeight() / 2f).build());
        }
        return settle();
    }

    /** Rewrites the first match of regex in the stored copy of the game's d1.json, as a changed game would have it. */
    public static void editDynamic(String gameId, String regex, String replacement) throws IOException {
        Path dynamic = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("games/" + gameId + "/d1.json");
        Files.write(dynamic, new String(Files.readAllBytes(dynamic), UTF_8).replaceFirst(regex, replacement).getBytes(UTF_8));
    }

    /** The views of the type in the tree under root, in drawing order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The stats the finished GameActivity returns in param_game_activity_data, as its caller reads them. */
    public JsonObject stats() {
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        return new JsonParser().parse(result.getStringExtra("param_game_activity_data")).getAsJsonObject();
    }
}
