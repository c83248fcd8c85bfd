/*
 * Lays out containers and draggable items as a vertical stack of horizontal rows, with each cell
 * wrapped in its own FrameLayout, and starts a new row once the last one holds columnCount cells.
 * Cell sizes come from dividing this view's current width and height by the counts given to
 * setSpecs, so setSpecs must be called, and the view measured, before anything is added. Each
 * draggable cell stacks a shadow copy under a touchable copy, and touching the top copy starts a
 * platform drag that carries that view. Each container gets a DragToContainerDragListener bound to
 * the dynamic passed in.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.util.ArrayList;
import java.util.List;

public class DragToContainerElementGroupView extends LinearLayout {

    private static final String TAG = "D&DElementGroupView";

    /**
     * Row layouts in creation order; only the last one receives new cells, so this list must match
     * the attached children.
     */
    private List<LinearLayout> rows = new ArrayList<>();

    private int columnCount;
    private int rowCount;

    public DragToContainerElementGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSpecs(int columnCount, int rowCount) {
        this.columnCount = columnCount;
        this.rowCount = rowCount;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // Clearing rows here stops addViewToParent from appending cells to a row that is no longer
        // attached.
        rows.clear();
    }

    public void addContainer(final DynamicElement element, DragToContainerDynamic dynamic, GameMediaStore gameMediaStore) {
        // Integer division: a width of 900 and a columnCount of 4 give cells 225 px wide. A
        // columnCount or rowCount of zero throws ArithmeticException.
        int thisWidth = getWidth() / columnCount;
        int thisHeight = getHeight() / rowCount;

        Log.d(TAG, "addContainer: width: " + getWidth() + " height: " + getHeight());
        DragToContainerContainerView containerView = new DragToContainerContainerView(getContext());
        containerView.setElement(element, gameMediaStore);
        // The container fills the height of its cell and is centred in the cell's FrameLayout.
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        frameLayoutParams.gravity = Gravity.CENTER;
        containerView.setLayoutParams(frameLayoutParams);
        containerView.setOnDragListener(new DragToContainerDragListener(dynamic));
        addViewToParent(containerView, thisWidth);
    }

    public void addDraggable(final DynamicElement element, GameMediaStore gameMediaStore) {
        Log.d(TAG, "addDraggable: width: " + getWidth() + " height: " + getHeight());
        Context ctx = getContext();
        // Both copies are fixed at one grid cell; for example, a 900x600 view with 3 columns and 2
        // rows gives 300x300.
        int drawableWidth = getWidth() / columnCount;
        int drawableHeight = getHeight() / rowCount;

        DragToContainerDraggableView draggableShadow = new DragToContainerDraggableView(ctx);
        draggableShadow.setElement(element, gameMediaStore);
        draggableShadow.setLayoutParams(newLayoutParams(drawableWidth, drawableHeight));
        draggableShadow.setShadowDrawable();
        // The cell is WRAP_CONTENT wide, so it takes its width from the fixed-size shadow.
        addViewToParent(draggableShadow, ViewGroup.LayoutParams.WRAP_CONTENT);

        // This parent is the FrameLayout that addViewToParent just created. The draggable added to
        // it draws over the shadow because FrameLayout draws later children on top.
        FrameLayout parent = (FrameLayout) draggableShadow.getParent();
        DragToContainerDraggableView draggable = new DragToContainerDraggableView(ctx);
        draggable.setElement(element, gameMediaStore);
        draggable.setLayoutParams(newLayoutParams(drawableWidth, drawableHeight));
        parent.addView(draggable);
        draggable.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The clip data is empty; the dragged view itself travels as the drag's local
                    // state, for the drop listener to read.
                    ClipData data = ClipData.newPlainText("", "");
                    DragShadowBuilder shadowBuilder = new DragShadowBuilder(view);
                    // startDragAndDrop is only available from Android N; older versions call
                    // startDrag with the same arguments.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.startDragAndDrop(data, shadowBuilder, view, 0);
                    } else {
                        view.startDrag(data, shadowBuilder, view, 0);
                    }
                    // Every event returns false, so the touch is never consumed here.
                    return false;
                } else {
                    return false;
                }
            }
        });
    }

    public void addViewToParent(View view, int width) {
        // A new row opens when there is none yet or the last row already has columnCount cells;
        // with columnCount 3, the fourth cell opens row two.
        if (rows.size() == 0 || rows.get(rows.size() - 1).getChildCount() >= columnCount) {
            LinearLayout row = new LinearLayout(getContext());
            row.setGravity(Gravity.CENTER);
            row.setOrientation(HORIZONTAL);
            row.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rows.add(row);
            // The rows are the direct children of this vertical layout.
            super.addView(row);
        }

        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        frameLayout.addView(view);
        rows.get(rows.size() - 1).addView(frameLayout);
    }

    private LinearLayout.LayoutParams newLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

}
