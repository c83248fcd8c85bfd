/*
 * Plays g_fillthegap's three pages in turn. For each piece it records whether its centre lies
 * above or below the first gap's centre, so one string captures where every page puts its pieces.
 * On the first page, each piece without a container is dropped on a gap and must cost one error
 * and stay visible. Every piece is then dragged to the gap its element names and must turn
 * invisible, and the stats must show all three pages finished.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import static org.junit.Assert.assertEquals;

import android.text.TextUtils;
import android.view.View;

import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FillTheGapTest {
    /**
     * g_fillthegap's three pages put the pieces south, north, and north and south of the gaps: a piece without a gap
     * dropped on one is an error, and each piece dropped on its gap fills it until the game ends.
     */
    @Test
    public void fillsTheGapsWithThePiecesOnEachSide() {
        GamePlay play = GamePlay.start("g_fillthegap");
        StringBuilder sides = new StringBuilder();
        // Each pass reads the current view again, so the game must have moved to the next page
        // once the previous page's gaps were filled.
        for (int page = 0; page < 3; page++) {
            DynamicView<?> view = play.view();
            List<FillTheGapDraggableView> pieces = GamePlay.find(view, FillTheGapDraggableView.class);
            List<FillTheGapContainerView> gaps = GamePlay.find(view, FillTheGapContainerView.class);
            for (FillTheGapDraggableView piece : pieces) {
                // The comparison is strict and uses only the first gap, so a piece level with that
                // gap counts as S.
                sides.append(centreY(piece) < centreY(gaps.get(0)) ? 'N' : 'S');
            }
            // A space ends each page's letters. The expected "SSS N NS " means three pieces south,
            // then one north, then one north and one south.
            sides.append(' ');
            for (FillTheGapDraggableView piece : pieces) {
                // Pieces without a container are tried only on the first page, and
                // TextUtils.isEmpty treats a null id like an empty one.
                if (page == 0 && TextUtils.isEmpty(piece.getElement().getContainerId())) {
                    int sounds = play.sounds;
                    play.drag(piece, gaps.get(0));
                    assertEquals("the error sound", sounds + 1, play.sounds);
                    assertEquals(View.VISIBLE, piece.getVisibility());
                    // The error count is checked inside the loop, so it holds for a single such
                    // piece. A second one would bring the count to 2.
                    assertEquals(1, view.getDynamic().getErrors().intValue());
                }
            }
            for (FillTheGapDraggableView piece : pieces) {
                for (FillTheGapContainerView gap : gaps) {
                    // Pieces are matched to gaps by id, not by position. A piece whose container
                    // id names no gap is never dragged.
                    if (gap.getElement().getId().equals(piece.getElement().getContainerId())) {
                        play.drag(piece, gap);
                        // A filled gap hides the piece dropped into it.
                        assertEquals(View.INVISIBLE, piece.getVisibility());
                    }
                }
            }
        }
        assertEquals("SSS N NS ", sides.toString());
        // d1 records 1 and d2 and d3 record 0, matching the one error made on the first page.
        assertEquals(new JsonParser().parse("{g_fillthegap: true, games: {g_fillthegap_d1: 1, g_fillthegap_d2: 0, g_fillthegap_d3: 0},"
                + " g_fillthegap_d1: true, g_fillthegap_d2: true, g_fillthegap_d3: true}"), play.stats());
    }

    /**
     * Returns the y of the view's centre in window coordinates, so views in different parents
     * compare on one scale. A view at y 300 with height 80 gives 340.
     */
    private static int centreY(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1] + view.getHeight() / 2;
    }
}
