/*
 * Drag-to-container view using the drag_and_drop_e layout resource; all behaviour comes from the
 * shared base view.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.Context;

import com.belvotia.alumnos.R;

public class DragToContainerDynamicViewE extends DragToContainerDynamicView {

    /**
     * Rows and columns pass through in the base constructor's order, rows before columns.
     */
    public DragToContainerDynamicViewE(Context context, int nContainerRows, int nContainerCols,
                                       int nDraggableRows, int nDraggableCols) {
        super(context, R.layout.view_dynamic_drag_and_drop_e, nContainerRows, nContainerCols,
                nDraggableRows, nDraggableCols);
    }
}
