/*
 * Drag-to-container view using the drag_and_drop_s layout resource; all behaviour comes from the
 * shared base view.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.Context;

import com.belvotia.alumnos.R;

public class DragToContainerDynamicViewS extends DragToContainerDynamicView {

    /**
     * Rows and columns pass through in the base constructor's order, rows before columns.
     */
    public DragToContainerDynamicViewS(Context context, int nContainerRows, int nContainerCols,
                                      int nDraggableRows, int nDraggableCols) {
        super(context, R.layout.view_dynamic_drag_and_drop_s, nContainerRows, nContainerCols,
                nDraggableRows, nDraggableCols);
    }
}
