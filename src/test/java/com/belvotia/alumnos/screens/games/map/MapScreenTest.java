package com.belvotia.alumnos.screens.games.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.entities.GameMap;
import com.belvotia.alumnos.entities.PositionsMap;
import com.belvotia.alumnos.games.ui.screens.GameActivity;
import com.belvotia.alumnos.screens.course.CourseScreenTest;
import com.belvotia.alumnos.screens.course.CourseScreen_;
import com.belvotia.alumnos.screens.games.sections.games.GamesScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import io.realm.Realm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapScreenTest.Screen.class)
public class MapScreenTest {
    /** The host's part: Android gives a laid-out SurfaceView a surface and tells its callbacks; a bitmap is the screen. */
    @Implements(SurfaceView.class)
    public static class Screen extends ShadowSurfaceView {
        private Bitmap pixels;
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return new Surface() {
                    @Override
                    public boolean isValid() {
                        return true;
                    }
                };
            }

            @Override
            public Canvas lockCanvas() {
                return new Canvas(pixels);
            }
        };

        @Override
        @Implementation
        protected SurfaceHolder getHolder() {
            return holder;
        }

        @Override
        @Implementation
        protected void onAttachedToWindow() {
            realView.post(() -> {
                pixels = Bitmap.createBitmap(realView.getWidth(), realView.getHeight(), Bitmap.Config.ARGB_8888);
                for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, 0, realView.getWidth(), realView.getHeight());
                }
            });
        }

        /** What the map screen's surface shows; null until it has a surface. */
        public static Bitmap of(Activity map) {
            return ((Screen) Shadow.extract(((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0))).pixels;
        }
    }

    /** A finger's tap at that point of the view. */
    public static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The top of the progress bar, seen through the map image's transparent left edge. */
    private static int marker(Bitmap screen) {
        int y = 0;
        while (y < screen.getHeight() && screen.getPixel(5, y) != 0xFF3366CC) {
            y++;
        }
        return y;
    }

    @Test
    public void theOpenZoneAtTheMarkerPlaysItsGameAndTheMarkerMovesOn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppDriver app = GamesScreenTest.openGames(1);
        MapScreen map = app.current(MapScreen.class);
        // Picasso draws the map's images from its own threads.
        app.until(() -> Screen.of(map) != null && marker(Screen.of(map)) < Screen.of(map).getHeight()
                && Screen.of(map).getPixel(160, 100) == 0xFF5A5A5A).settle();
        Bitmap screen = Screen.of(map);
        View view = ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        // Zone centres in section px: g_explore (75, 485), then g_paint (185, 335); the map is scaled to the screen width.
        float scale = view.getWidth() / 300f;
        int marker = marker(screen);

        touch(view, 185 * scale, marker - 150 * scale);
        GamesScreenTest.tap(app.settle(), "game_popup", R.id.dialog_button);
        assertEquals(map, app.current());

        touch(view, 75 * scale, marker);
        winExplore(app);
        List<String> received = AppDriver.server().received;
        String report = received.get(received.size() - 1);
        assertTrue(report, report.matches("RegisterActivity .*\"StudentId\":\"s2\",\"ContentId\":\"g_explore\",.*\"Finished\":true.*"));
        assertEquals(marker, marker(screen));

        touch(view, 185 * scale, marker);
        assertEquals("g_paint", app.current(GameActivity.class).getIntent().getStringExtra("game_id"));
    }

    /** Wins g_explore, just opened from the map, and returns to the map. */
    private static void winExplore(AppDriver app) {
        GameActivity game = app.current(GameActivity.class);
        assertEquals("g_explore", game.getIntent().getStringExtra("game_id"));
        View picture = game.findViewById(R.id.view_dynamic_bg_image);
        // Its two things to find, at (100, 90) and (300, 210) of its 400 x 300 picture; each waits for the sound before.
        app.settle();
        touch(picture, picture.getWidth() * 0.25f, picture.getHeight() * 0.3f);
        app.settle();
        touch(picture, picture.getWidth() * 0.75f, picture.getHeight() * 0.7f);
        app.current(MapScreen.class);
        app.settle();
    }

    /** Opens the map with its first section holding g_explore alone, won by Marc or not, and taps the zone at the marker. */
    private static void tapMarkerOfShortMap(AppDriver app, CourseScreen_ course, boolean won) {
        List<PositionsMap> first = Realm.getDefaultInstance().where(GameMap.class).findFirst().getSections().get(0).getPositions();
        first.subList(1, first.size()).clear();
        first.get(0).getFinishedBy().remove("s2");
        if (won) {
            first.get(0).getFinishedBy().add("s2");
        }
        course.findViewById(R.id.course_third_btn).performClick();
        MapScreen map = app.settle().current(MapScreen.class);
        app.until(() -> Screen.of(map) != null && marker(Screen.of(map)) < Screen.of(map).getHeight()).settle();
        View view = ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0);
        touch(view, 75 * view.getWidth() / 300f, marker(Screen.of(map)));
    }

    /** A section may hold fewer than three games: after its last one, the next section's first game is to play. */
    @Test
    public void afterTheLastGameOfAShortSectionTheNextSectionsFirstGameOpens() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        AppDriver app = new AppDriver();
        CourseScreen_ course = CourseScreenTest.openCourse(app, 1);
        tapMarkerOfShortMap(app, course, false);
        winExplore(app);
        app.back().current(CourseScreen_.class);
        tapMarkerOfShortMap(app, course, true);
        assertEquals("g_differences", app.current(GameActivity.class).getIntent().getStringExtra("game_id"));
    }
}
