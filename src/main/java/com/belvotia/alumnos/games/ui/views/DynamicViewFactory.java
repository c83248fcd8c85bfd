/*
 * Builds the on-screen view for a game dynamic. newInstance switches on the dynamic's type,
 * creates the matching DynamicView subclass, and hands it the shared media store and the dynamic
 * itself. Connect, fill-the-gap and drag-to-container dynamics go through private helpers that
 * pick a view variant from a position string. For connect and drag-to-container, those helpers
 * also work out grid rows and columns from the element counts before construction. Every path sets
 * the media store and then the dynamic on the new view before returning it, and all methods are
 * static with no shared state.
 */
package com.belvotia.alumnos.games.ui.views;

import android.content.Context;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.game.board.BoardDynamic;
import com.belvotia.alumnos.games.game.board.BoardDynamicView;
import com.belvotia.alumnos.games.game.connect.ConnectDynamic;
import com.belvotia.alumnos.games.game.connect.ConnectDynamicViewE;
import com.belvotia.alumnos.games.game.connect.ConnectDynamicViewN;
import com.belvotia.alumnos.games.game.connect.ConnectDynamicViewS;
import com.belvotia.alumnos.games.game.connect.ConnectDynamicViewW;
import com.belvotia.alumnos.games.game.differences.DifferencesDynamic;
import com.belvotia.alumnos.games.game.differences.DifferencesDynamicView;
import com.belvotia.alumnos.games.game.drag_to_container.DragToContainerDynamic;
import com.belvotia.alumnos.games.game.drag_to_container.DragToContainerDynamicViewC;
import com.belvotia.alumnos.games.game.drag_to_container.DragToContainerDynamicViewE;
import com.belvotia.alumnos.games.game.drag_to_container.DragToContainerDynamicViewN;
import com.belvotia.alumnos.games.game.drag_to_container.DragToContainerDynamicViewS;
import com.belvotia.alumnos.games.game.drag_to_container.DragToContainerDynamicViewW;
import com.belvotia.alumnos.games.game.explore.ExploreDynamic;
import com.belvotia.alumnos.games.game.explore.ExploreDynamicView;
import com.belvotia.alumnos.games.game.fill_the_gap.FillTheGapDynamic;
import com.belvotia.alumnos.games.game.fill_the_gap.FillTheGapDynamicViewN;
import com.belvotia.alumnos.games.game.fill_the_gap.FillTheGapDynamicViewNS;
import com.belvotia.alumnos.games.game.fill_the_gap.FillTheGapDynamicViewS;
import com.belvotia.alumnos.games.game.grid.GridDynamic;
import com.belvotia.alumnos.games.game.grid.GridDynamicView;
import com.belvotia.alumnos.games.game.listen_and_touch.ListenAndTouchDynamic;
import com.belvotia.alumnos.games.game.listen_and_touch.ListenAndTouchDynamicView;
import com.belvotia.alumnos.games.game.memory.MemoryDynamic;
import com.belvotia.alumnos.games.game.memory.MemoryDynamicView;
import com.belvotia.alumnos.games.game.paint.PaintDynamic;
import com.belvotia.alumnos.games.game.paint.PaintDynamicView;
import com.belvotia.alumnos.games.game.wildcard.WildCardDynamic;
import com.belvotia.alumnos.games.game.wildcard.WildCardDynamicView;

public class DynamicViewFactory {

    private static final String TAG = "DynamicViewFactory";

    /**
     * Returns a configured view for any dynamic. The type enum selects the branch and the dynamic
     * is downcast to the matching subclass, so a dynamic whose class does not match its reported
     * type fails with a ClassCastException at the cast.
     */
    public static DynamicView newInstance(Context context, GameMediaStore mediaStore, Dynamic dynamic) {
        // Declared raw so that setDynamic accepts each concrete dynamic subclass in the branches
        // below.
        DynamicView view;
        switch (dynamic.getType()) {
            case PAINT:
                view = new PaintDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((PaintDynamic) dynamic);
                break;
            case GRID:
                view = new GridDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((GridDynamic) dynamic);
                break;
            case EXPLORE:
                view = new ExploreDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((ExploreDynamic) dynamic);
                break;
            case MEMORY:
                view = new MemoryDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((MemoryDynamic) dynamic);
                break;
            // These three types need layout decisions before construction, so they are delegated
            // to helpers that also set the media store and dynamic themselves.
            case CONNECT:
                view = newConnectDynamicViewInstance(context, mediaStore, (ConnectDynamic) dynamic);
                break;
            case FILLTHEGAP:
                view = newFillTheGapDynamicViewInstance(context, mediaStore, (FillTheGapDynamic) dynamic);
                break;
            case DRAGCONTAINER:
                view = newDragAndDropDynamicViewInstance(context, mediaStore, (DragToContainerDynamic) dynamic);
                break;
            case BOARD:
                view = new BoardDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((BoardDynamic) dynamic);
                break;
            case DIFFERENCES:
                view = new DifferencesDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((DifferencesDynamic) dynamic);
                break;
            case LISTEN:
                view = new ListenAndTouchDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((ListenAndTouchDynamic) dynamic);
                break;
            // Every type without its own case lands here and is shown as a wildcard, so the
            // dynamic must then be a WildCardDynamic instance.
            default:
                view = new WildCardDynamicView(context);
                view.setMediaStore(mediaStore);
                view.setDynamic((WildCardDynamic) dynamic);
                break;
        }

        return view;
    }

    /**
     * Chooses the fill-the-gap view variant from the origin position string and then configures
     * it.
     */
    private static DynamicView<FillTheGapDynamic> newFillTheGapDynamicViewInstance(Context context, GameMediaStore mediaStore, FillTheGapDynamic dynamic) {
        DynamicView view;
        Log.d(TAG, "newFillTheGapDynamicViewInstance: origins position: " + dynamic.getOriginPosition());
        // Matching is exact and case-sensitive, and a null origin position makes this String
        // switch throw a NullPointerException.
        switch (dynamic.getOriginPosition()) {
            case "N":
                view = new FillTheGapDynamicViewN(context);
                break;
            // S shares its branch with default, so any unrecognised value, such as lowercase n,
            // gets the S view. NS is still matched by its own label even though it is written
            // after default.
            case "S":
            default:
                view = new FillTheGapDynamicViewS(context);
                break;
            case "NS":
                view = new FillTheGapDynamicViewNS(context);
                break;
        }

        // The media store is set before the dynamic, the same order used by every branch of
        // newInstance.
        view.setMediaStore(mediaStore);
        view.setDynamic(dynamic);

        return view;
    }

    /**
     * Derives a rows-by-columns grid for the draggable elements from their count and from whether
     * the containers sit on a side, then builds the view variant for the containers position.
     */
    private static DynamicView<DragToContainerDynamic> newDragAndDropDynamicViewInstance(Context context, GameMediaStore mediaStore, DragToContainerDynamic dynamic) {
        DynamicView view;
        Log.d(TAG, "newDragAndDropDynamicViewInstance: containers position: " + dynamic.getContainersPosition());
        int rows;
        int cols;
        // Containers on the east or west side leave a taller area for the draggable grid
        boolean horizontal = "E".equalsIgnoreCase(dynamic.getContainersPosition()) || "W".equalsIgnoreCase(dynamic.getContainersPosition());
        // Example: 6 draggables give 2 rows by 3 columns for any position. 9 draggables give 3 by
        // 3 when horizontal, or 2 by 5 otherwise. A count of 0 or above 20 falls to the default
        // and produces a 0 by 0 grid.
        switch (dynamic.getDraggableElements().size()) {
            case 1:
                rows = 1;
                cols = 1;
                break;
            case 2:
                if (horizontal) {
                    rows = dynamic.getDraggableElements().size();
                    cols = 1;
                } else {
                    rows = 1;
                    cols = dynamic.getDraggableElements().size();
                }
                break;
            case 3:
            case 4:
                if (horizontal) {
                    rows = 2;
                    cols = 2;
                } else {
                    rows = 1;
                    cols = dynamic.getDraggableElements().size();
                }
                break;
            case 5:
            case 6:
                if (horizontal) {
                    rows = 2;
                    cols = 3;
                } else {
                    rows = 2;
                    cols = 3;
                }
                break;
            // 7 and 8 elements use 2 by 4 regardless of orientation.
            case 7:
            case 8:
                rows = 2;
                cols = 4;
                break;
            case 9:
                if (horizontal) {
                    rows = 3;
                    cols = 3;
                } else {
                    rows = 2;
                    cols = 5;
                }
                break;
            case 10:
                if (horizontal) {
                    rows = 3;
                    cols = 4;
                } else {
                    rows = 2;
                    cols = 5;
                }
                break;
            // 11 and 12 elements fill a 3 by 4 grid whatever the containers position.
            case 11:
            case 12:
                rows = 3;
                cols = 4;
                break;
            case 13:
            case 14:
            case 15:
                if (horizontal) {
                    rows = 4;
                    cols = 4;
                } else {
                    rows = 3;
                    cols = 5;
                }
                break;
            case 16:
                if (horizontal) {
                    rows = 4;
                    cols = 4;
                } else {
                    rows = 4;
                    cols = 5;
                }
                break;
            // Up to 20 elements fit in 20 cells: 5 rows by 4 columns when horizontal, 4 by 5
            // otherwise.
            case 17:
            case 18:
            case 19:
            case 20:
                if (horizontal) {
                    rows = 5;
                    cols = 4;
                } else {
                    rows = 4;
                    cols = 5;
                }
                break;
            default:
                rows = 0;
                cols = 0;
                break;
        }
        // The match is exact and case-sensitive, and a null position throws here. Any unmatched
        // value gets the E view.
        switch (dynamic.getContainersPosition()) {
            case "C":
                // The centre variant ignores the computed rows and columns and receives the
                // container and draggable counts directly.
                view = new DragToContainerDynamicViewC(context, dynamic.getContainerElements().size(), dynamic.getDraggableElements().size());
                break;
            case "N":
                // N and S lay the containers out as one row of containerCount cells. W and E swap
                // this to containerCount rows by one column.
                view = new DragToContainerDynamicViewN(context, 1, dynamic.getContainerElements().size(), rows, cols);
                break;
            case "S":
                view = new DragToContainerDynamicViewS(context, 1, dynamic.getContainerElements().size(), rows, cols);
                break;
            case "W":
                view = new DragToContainerDynamicViewW(context, dynamic.getContainerElements().size(), 1, rows, cols);
                break;
            case "E":
            default:
                view = new DragToContainerDynamicViewE(context, dynamic.getContainerElements().size(), 1, rows, cols);
                break;
        }
        view.setMediaStore(mediaStore);
        view.setDynamic(dynamic);

        return view;
    }

    /**
     * Returns {rows, cols} for one set of connect elements. One-line layouts put every element in
     * a single row for N or S and in a single column otherwise. Wrapped layouts fix the row count
     * for N or S, or the column count for other positions, and ceil-divide to get the other
     * dimension.
     */
    private static int[] newConnectDynamicViewRowsCols(int elements, boolean oneLine, String originPosition) {
        int rows;
        int cols;
        if (oneLine) {
            // Calling equalsIgnoreCase on the literal means a null position counts as neither N
            // nor S rather than throwing.
            if ("N".equalsIgnoreCase(originPosition) || "S".equalsIgnoreCase(originPosition)) {
                rows = 1;
                cols = elements;
            } else {
                rows = elements;
                cols = 1;
            }
        } else {
            if ("N".equalsIgnoreCase(originPosition) || "S".equalsIgnoreCase(originPosition)) {
                // Example: 7 elements give rows 2 and cols ceil(7/2)=4. 10 elements give rows 3
                // and cols ceil(10/3)=4.
                if (elements <= 4) {
                    rows = 1;
                    cols = elements;
                } else if (elements > 4 && elements <= 8) {
                    rows = 2;
                    cols = (int) Math.ceil((double) elements / (double) rows);
                } else {
                    rows = 3;
                    cols = (int) Math.ceil((double) elements / (double) rows);
                }
            } else {
                // Example: 5 elements give cols 3 and rows ceil(5/3)=2. 9 elements give cols 4 and
                // rows ceil(9/4)=3.
                if (elements > 2) {
                    if (elements > 2 && elements <= 4) {
                        cols = 2;
                        rows = (int) Math.ceil((double) elements / (double) cols);
                    } else if (elements > 4 && elements <= 8) {
                        cols = 3;
                        rows = (int) Math.ceil((double) elements / (double) cols);
                    } else {
                        cols = 4;
                        rows = (int) Math.ceil((double) elements / (double) cols);
                    }
                } else {
                    // Two or fewer elements, zero included, always get a 2 by 1 grid.
                    rows = 2;
                    cols = 1;
                }
            }
        }

        return new int[]{rows, cols};
    }

    /**
     * Computes separate grids for the destination and origin elements, both keyed on the origin
     * position. They are passed to the constructor as destination rows, destination columns,
     * origin rows, origin columns.
     */
    private static DynamicView<ConnectDynamic> newConnectDynamicViewInstance(Context context, GameMediaStore mediaStore, ConnectDynamic dynamic) {
        DynamicView view;
        Log.d(TAG, "newConnectDynamicViewInstance: origins position: " + dynamic.getOriginPosition());
        // Destination and origin each use their own one-line flag, so one side can be a single
        // line while the other wraps.
        int[] destinationRowsCols = newConnectDynamicViewRowsCols(dynamic.getDestinationElements().size(), dynamic.isDestinationOneLine(), dynamic.getOriginPosition());
        int[] originRowsCols = newConnectDynamicViewRowsCols(dynamic.getOriginElements().size(), dynamic.isOriginOneLine(), dynamic.getOriginPosition());

        // The match is exact and case-sensitive. Unrecognised values use the E view, and a null
        // origin position throws a NullPointerException in this switch.
        switch (dynamic.getOriginPosition()) {
            case "N":
                view = new ConnectDynamicViewN(context, destinationRowsCols[0], destinationRowsCols[1], originRowsCols[0], originRowsCols[1]);
                break;
            case "S":
                view = new ConnectDynamicViewS(context, destinationRowsCols[0], destinationRowsCols[1], originRowsCols[0], originRowsCols[1]);
                break;
            case "W":
                view = new ConnectDynamicViewW(context, destinationRowsCols[0], destinationRowsCols[1], originRowsCols[0], originRowsCols[1]);
                break;
            case "E":
            default:
                view = new ConnectDynamicViewE(context, destinationRowsCols[0], destinationRowsCols[1], originRowsCols[0], originRowsCols[1]);
                break;
        }
        // Configured in the same media-store-then-dynamic order as the other factory paths.
        view.setMediaStore(mediaStore);
        view.setDynamic(dynamic);

        return view;
    }
}
