/*
 * Logs in as a map tester, taps the first map in the list, and checks that MapScreen comes up and
 * draws its image. Native graphics mode and the MapScreenTest.Screen shadow let the test read real
 * pixel values from the screen.
 */
package com.belvotia.alumnos.screens.tester;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.screens.LoginScreenTest;
import com.belvotia.alumnos.screens.games.map.MapScreen;
import com.belvotia.alumnos.screens.games.map.MapScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MapScreenTest.Screen.class)
public class TestingMapScreenTest {
    @Test
    public void aTapOnAMapOpensIt() {
        AppDriver app = LoginScreenTest.logIn(new AppDriver().launch(), "maptester", "maptester1");
        RecyclerView list = app.current(TestingMapScreen.class).findViewById(R.id.list);
        assertEquals("Island", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        list.getChildAt(0).performClick();
        MapScreen map = app.current(MapScreen.class);
        // After settling, MapScreen must still be current, so opening it does not move on to
        // another screen.
        assertEquals(map, app.settle().current());
        // Picasso draws the map's images from its own threads.
        app.until(() -> MapScreenTest.Screen.of(map) != null && MapScreenTest.Screen.of(map).getPixel(160, 100) == 0xFF5A5A5A);
    }
}
