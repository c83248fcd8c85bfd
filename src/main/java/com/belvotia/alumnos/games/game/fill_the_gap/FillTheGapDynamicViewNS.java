/*
 * Splits the shuffled draggable elements of a fill-the-gap game across two rows and uses the _ns
 * layout. The first half of the elements goes through the inherited addDraggable. The rest goes
 * through the override here, which puts them in a second container. Each draggable added here
 * starts a drag on touch-down while the game is unfinished, and passes the touched view as the
 * drag's local state.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FillTheGapDynamicViewNS extends FillTheGapDynamicView {
    /**
     * Field initializers run after the superclass constructor returns, so this lookup happens once
     * the parent has been built with the layout passed in the constructor below.
     */
    private LinearLayout draggableGroup = findViewById(R.id.view_dynamic_fill_the_gap_draggables2);

    public FillTheGapDynamicViewNS(Context context) {
        super(context, R.layout.view_dynamic_fill_the_gap_ns);
    }


    @Override
    protected void displayDraggables() {
        FillTheGapDynamic item = getDynamic();
        if (item.getDraggableElements() != null) {
            List<DynamicElement> elements = new ArrayList<>();
            elements.addAll(item.getDraggableElements());
            // Shuffling a copy leaves the list returned by the dynamic in its own order.
            Collections.shuffle(elements);

            int i = 0;
            for (DynamicElement e : elements) {
                // Integer division puts the smaller half first: with 5 elements, size / 2 is 2, so
                // elements 0 and 1 go to the inherited placement and elements 2, 3 and 4 go to the
                // second row.
                if (i < elements.size() / 2) {
                    super.addDraggable(e);
                } else {
                    addDraggable(e);
                }

                i++;
            }
        }
    }


    @Override
    protected void addDraggable(DynamicElement dynamicElement) {
        Log.d(TAG, "addDraggable2 for " + dynamicElement);

        final FillTheGapDraggableView draggableView = new FillTheGapDraggableView(getContext());
        draggableView.setElement(dynamicElement, getMediaStore());

        // Each draggable gets an equal share of the second row
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

        draggableView.setLayoutParams(params);
        draggableGroup.addView(draggableView);
        draggableView.setOnTouchListener(new View.OnTouchListener() {
            @Override

            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (!getDynamic().isFinished()) {
                        // The clip carries no data; the drop side gets the dragged view from the
                        // local state argument instead.
                        ClipData data = ClipData.newPlainText("", "");
                        View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                        // startDragAndDrop exists from API 24; older devices use the deprecated
                        // startDrag with the same arguments.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            view.startDragAndDrop(data, shadowBuilder, view, 0);
                        } else {
                            view.startDrag(data, shadowBuilder, view, 0);
                        }
                    }
                }
                // Returning false leaves the touch event unconsumed, so the view's other touch
                // handling still receives it.
                return false;
            }
        });
    }
}
