/*
 * Plays g_drag once for each side its containers can sit on, rewriting containersPosition in the
 * stored dynamic between runs. Each run checks that the view class follows the side. Two lookups
 * find a piece or a container by its element's id among the view's descendants. Each run drags one
 * piece into a wrong box, which must cost one error sound, then drags both pieces into their own
 * boxes and compares the stats.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DragToContainerTest {
    /** The piece a finger takes: the last view of the element, lying over its shadow. */
    private static DragToContainerDraggableView piece(DynamicView<?> view, String id) {
        // The loop overwrites on every match, so it keeps the last one. Stopping at the first
        // match would return the shadow.
        DragToContainerDraggableView piece = null;
        for (DragToContainerDraggableView each : GamePlay.find(view, DragToContainerDraggableView.class)) {
            piece = each.getElement().getId().equals(id) ? each : piece;
        }
        return piece;
    }

    /**
     * Finds the container whose element has the id, or null when no container has it.
     */
    private static DragToContainerContainerView box(DynamicView<?> view, String id) {
        DragToContainerContainerView box = null;
        for (DragToContainerContainerView each : GamePlay.find(view, DragToContainerContainerView.class)) {
            box = each.getElement().getId().equals(id) ? each : box;
        }
        return box;
    }

    /** Drags each piece into its box, after one into the wrong box, with the boxes on every side in turn. */
    @Test
    public void dragsEachPieceIntoItsContainerWhereverTheContainersSit() throws IOException {
        // This is where the game's dynamic is stored among the app's files. It exists only after
        // the first start, so the first side, E, plays the data unchanged.
        File dynamic = new File(RuntimeEnvironment.getApplication().getFilesDir(), "games/g_drag/d1.json");
        for (String side : new String[]{"E", "C", "N", "S", "W"}) {
            if (dynamic.exists()) {
                // The copy the first run downloaded, its containers moved to this side.
                String json = new String(Files.readAllBytes(dynamic.toPath()), UTF_8);
                // The pattern takes a single word character as the old side, so it replaces
                // whatever letter the previous run wrote, for example N becomes S. Only the first
                // occurrence changes.
                Files.write(dynamic.toPath(), json.replaceFirst("\"containersPosition\": \"\\w\"", "\"containersPosition\": \"" + side + "\"").getBytes(UTF_8));
            }
            GamePlay play = GamePlay.start("g_drag");
            DynamicView<?> view = play.view();
            // The simple name must end in the side letter, for example DragToContainerDynamicViewS
            // for S.
            assertEquals("DragToContainerDynamicView" + side, view.getClass().getSimpleName());
            int sounds = play.sounds;
            // c2 is not e1's box, so this drag costs one error sound.
            play.drag(piece(view, "e1"), box(view, "c2"));
            assertEquals("the error sound", sounds + 1, play.sounds);
            // Each drag returns the GamePlay, so the two right drags are chained.
            play.drag(piece(view, "e1"), box(view, "c1")).drag(piece(view, "e2"), box(view, "c2"));
            // The side is given as the assertion's message, naming the run that failed.
            assertEquals(side, new JsonParser().parse("{g_drag: true, games: {g_drag_d1: 1}, g_drag_d1: true}"), play.stats());
        }
    }
}
