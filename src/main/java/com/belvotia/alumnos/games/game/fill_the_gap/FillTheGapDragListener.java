/*
 * Drag listener set on each gap view. It ignores drags whose piece is not part of its dynamic and
 * hides the piece when a drag starts. It asks the dynamic to judge a drop on its gap, and when the
 * drag ends without a hit it reports the miss and shows the piece again. The piece view carries
 * the dragged and hit flags from one event to the next, while the dynamic holds the game state
 * that all listeners share.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.belvotia.alumnos.games.core.model.DynamicElement;

public class FillTheGapDragListener implements View.OnDragListener {

    private static final String TAG = "FillTheGapDragListener";

    private FillTheGapDynamic dynamic;

    public FillTheGapDragListener(FillTheGapDynamic dynamic) {
        Log.d(TAG, "New FillTheGapDragListener " + dynamic.getName() + " for container size=" + dynamic.getContainerElements().size());
        this.dynamic = dynamic;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        FillTheGapContainerView containerView = (FillTheGapContainerView) v;
        // The local state is the piece view passed to startDragAndDrop or startDrag when the drag
        // began, so it is the same object for every event of one drag.
        FillTheGapDraggableView draggableView = (FillTheGapDraggableView) event.getLocalState();

        // Ignore draggables that do not belong to this dynamic
        boolean contains = false;
        for (DynamicElement d : dynamic.getDraggableElements()) {
            if (d.getId().equals(draggableView.getElement().getId())) {
                contains = true;
            }
        }
        // Returning false, including on ACTION_DRAG_STARTED, tells Android this view takes no part
        // in the drag, so it gets no further events for that drag.
        if (!contains) {
            return false;
        }

        Log.d(TAG, "onDrag " + dynamic.getName());
        for (DynamicElement d : dynamic.getDraggableElements()) {
            Log.d(TAG, "onDrag. Dynamic " + dynamic.getName() + " draggable: " + d.getId());
        }
        for (DynamicElement d : dynamic.getContainerElements()) {
            Log.d(TAG, "onDrag. Dynamic " + dynamic.getName() + " container: " + d.getId());
        }
        Log.d(TAG, "onDrag: " + dynamic.getName() + " draggable: " + draggableView.getElement().getId() + " and container " + containerView.getElement().getId());

        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                Log.d(TAG, "onDrag: ACTION_DRAG_STARTED x: " + event.getX() + " y: " + event.getY());
                // Every gap of the dynamic receives this start event, so these writes repeat once
                // per gap; repeating them changes nothing.
                draggableView.setVisibility(View.INVISIBLE);
                draggableView.setDragged(true);
                break;

            case DragEvent.ACTION_DRAG_ENTERED:
                Log.d(TAG, "onDrag: ACTION_DRAG_ENTERED x: " + event.getX() + " y: " + event.getY());
                break;

            case DragEvent.ACTION_DRAG_EXITED:
                Log.d(TAG, "onDrag: ACTION_DRAG_EXITED x: " + event.getX() + " y: " + event.getY());
                break;

            case DragEvent.ACTION_DROP:
                Log.d(TAG, "onDrag: ACTION_DROP x: " + event.getX() + " y: " + event.getY());
                // On a hit the gap shows its own image, which addContainer had cleared, and the
                // hit flag stops the end step below from restoring the piece.
                if (dynamic.drop(draggableView.getElement(), containerView.getElement())) {
                    Log.d(TAG, "onDrag: ACTION_DROP hit");
                    containerView.setDefaultDrawable();
                    draggableView.setHit(true);
                } else {
                    Log.d(TAG, "onDrag: ACTION_DROP not hit");

                }
                break;

            // The end event also reaches every gap, so only the first listener to see dragged
            // still true reports the miss and shows the piece; setting dragged to false below
            // sends the other listeners into the warning branch.
            case DragEvent.ACTION_DRAG_ENDED:
                Log.d(TAG, "onDrag: ACTION_DRAG_ENDED. x: " + event.getX() + " y: " + event.getY());
                // A hit draggable keeps hit set, so it stays hidden for the rest of the
                // dynamic.
                if (!draggableView.isHit() && draggableView.isDragged()) {
                    dynamic.noDrop(draggableView.getElement(), containerView.getElement());
                    draggableView.setVisibility(View.VISIBLE);
                } else {
                    Log.w(TAG, "draggableView is ALREADY HITTED or DRAGGED");
                }
                draggableView.setDragged(false);
                break;

            default:
                // Other actions, such as ACTION_DRAG_LOCATION, are not handled.
                return false;
        }
        return true;
    }
}
