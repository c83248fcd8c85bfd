/*
 * Drag listener set on each container view, with the dragged draggable view carried as the drag's
 * local state. Each event is first checked against the dynamic's draggables by id; then the
 * draggable is blanked when the drag starts, a drop is judged by the dynamic, and the default
 * image returns when the drag ends.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.belvotia.alumnos.games.core.model.DynamicElement;

public class DragToContainerDragListener implements View.OnDragListener {
    private static final String TAG = "DragAndDropDragListener";
    private DragToContainerDynamic dynamic;

    public DragToContainerDragListener(DragToContainerDynamic dynamic) {
        this.dynamic = dynamic;

    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        // Both casts assume the listener sits on a container view and the drag was started with a
        // draggable view as local state; anything else throws ClassCastException.
        DragToContainerContainerView containerView = (DragToContainerContainerView) v;
        DragToContainerDraggableView dragView = (DragToContainerDraggableView) event.getLocalState();

        boolean exists = false;
        for (DynamicElement element : dynamic.getDraggableElements()) {
            if (element != null && element.getId() != null && dragView != null && dragView.getElement() != null) {
                if (element.getId().equals(dragView.getElement().getId())) {
                    exists = true;
                }
            }
        }
        // A dragged element unknown to this dynamic, or a missing draggable view, is refused by
        // returning false.
        if (!exists) {
            return false;
        }

        Log.d(TAG, "onDrag");

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                Log.d(TAG, "onDrag: ACTION_DRAG_STARTED x: " + event.getX() + " y: " + event.getY());
                // The start event reaches every listening container, so this may run more than
                // once; it leaves the original spot empty while the shadow moves.
                dragView.setEmpty();
                return true;

            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d(TAG, "onDrag: ACTION_DRAG_ENTERED x: " + event.getX() + " y: " + event.getY());
                return true;

            case DragEvent.ACTION_DRAG_EXITED:
                Log.d(TAG, "onDrag: ACTION_DRAG_EXITED x: " + event.getX() + " y: " + event.getY());
                return true;

            case DragEvent.ACTION_DROP:
                Log.d(TAG, "onDrag: ACTION_DROP x: " + event.getX() + " y: " + event.getY());
                if (dynamic.drop(dragView.getElement(), containerView.getElement())) {
                    Log.d(TAG, "onDrag: ACTION_DROP hit");
                    // On a hit, elements flagged hide vanish; otherwise the view stays in place
                    // and gets its image back when the drag ends.
                    if (dragView.getElement().isHide()) {
                        dragView.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Log.d(TAG, "onDrag: ACTION_DROP not hit");
                }
                return true;

            case DragEvent.ACTION_DRAG_ENDED:
                Log.d(TAG, "onDrag: ACTION_DRAG_ENDED. x: " + event.getX() + " y: " + event.getY());
                containerView.setBackgroundResource(android.R.color.transparent);
                dragView.setDefaultDrawable();
                return true;
            default:
                break;
        }
        return false;
    }
}
