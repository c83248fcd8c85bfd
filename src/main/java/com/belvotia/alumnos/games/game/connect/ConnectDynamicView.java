/*
 * Lets the player join origin images to destination images by dragging lines. The constructor
 * finds the two groups and sets their grids, and show fills them unless the dynamic is already
 * finished. Touch is claimed in onInterceptTouchEvent when a drag starts on a free origin, then
 * tracked in onTouchEvent and judged by ConnectDynamic.connect on release. dispatchDraw paints the
 * kept lines and the live drag line from dragOrigin, dragX and dragY, which the touch methods
 * update.
 */
package com.belvotia.alumnos.games.game.connect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.LayoutRes;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared base of the connect layouts, which must contain both group ids used here. A finger
 * pressed on an origin draws a line; released over a destination it tries the connection, and a
 * right one keeps its line.
 */
public abstract class ConnectDynamicView extends DynamicView<ConnectDynamic> {

    public static final String TAG = "ConnectDynamicView";

    private ConnectElementGroupView originGroup;
    private ConnectElementGroupView destinationGroup;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // right connections as {origin, destination}, drawn centre to centre
    private final List<ConnectImageView[]> lines = new ArrayList<>();
    /**
     * The origin being dragged, or null when no drag is active.
     */
    private ConnectImageView dragOrigin;
    private float dragX;
    private float dragY;

    public ConnectDynamicView(Context context, @LayoutRes int dynamicLayout, int nDestinationRows, int nDestinationCols,
                              int nOriginRows, int nOriginCols) {
        super(context, dynamicLayout);
        originGroup = findViewById(R.id.view_dynamic_connect_origins);
        // setSpecs takes columns before rows
        originGroup.setSpecs(nOriginCols, nOriginRows);
        destinationGroup = findViewById(R.id.view_dynamic_connect_destinations);
        destinationGroup.setSpecs(nDestinationCols, nDestinationRows);
        linePaint.setColor(Color.DKGRAY);
        // This is 6 dp converted to pixels, so a density-2 screen gets a 12 px stroke.
        linePaint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void afterDynamic() {
    }

    @Override
    protected void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
        ConnectDynamic dynamic = getDynamic();
        // A finished dynamic adds no elements, so both groups stay empty.
        if (!dynamic.isFinished()) {
            for (DynamicElement element : dynamic.getOriginElements()) {
                originGroup.addOrigin(element, getMediaStore());
            }
            for (DynamicElement element : dynamic.getDestinationElements()) {
                destinationGroup.addDestination(element, dynamic, getMediaStore());
            }
        }
    }

    /**
     * Takes the gesture when it starts on an origin not yet connected, so the rest of it reaches
     * onTouchEvent in this view's coordinates.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Hit-testing uses this view's coordinates, which rectOf gives for each child.
            dragOrigin = getDynamic().isFinished() ? null : findImageAt(originGroup, event.getX(), event.getY());
            // An origin already in a kept line cannot start a second drag.
            for (ConnectImageView[] line : lines) {
                if (line[0] == dragOrigin) {
                    dragOrigin = null;
                }
            }
            // keeps a paging parent from taking the line's moves
            getParent().requestDisallowInterceptTouchEvent(dragOrigin != null);
        }
        return dragOrigin != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragOrigin == null) {
            // With no drag active, events get the default View handling.
            return super.onTouchEvent(event);
        }
        dragX = event.getX();
        dragY = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            ConnectImageView destination = findImageAt(destinationGroup, dragX, dragY);
            // connect is only asked when the release lands on a destination. A release elsewhere
            // drops the line without counting an error.
            if (destination != null && getDynamic().connect(dragOrigin.getElement(), destination.getElement())) {
                lines.add(new ConnectImageView[]{dragOrigin, destination});
            }
            dragOrigin = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            dragOrigin = null;
        }
        // Redrawing on every event lets the live line follow the finger and vanish on release or
        // cancel.
        invalidate();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Lines are drawn after the children, so they lie over the images.
        super.dispatchDraw(canvas);
        for (ConnectImageView[] line : lines) {
            Rect from = rectOf(line[0]);
            Rect to = rectOf(line[1]);
            // Positions are recomputed on every draw, so kept lines follow their images if the
            // layout moves.
            canvas.drawLine(from.exactCenterX(), from.exactCenterY(), to.exactCenterX(), to.exactCenterY(), linePaint);
        }
        if (dragOrigin != null) {
            Rect from = rectOf(dragOrigin);
            canvas.drawLine(from.exactCenterX(), from.exactCenterY(), dragX, dragY, linePaint);
        }
    }

    private ConnectImageView findImageAt(ConnectElementGroupView group, float x, float y) {
        for (ConnectImageView view : group.getViews()) {
            // Coordinates are truncated to int, and the first view in group order whose bounds
            // contain the point wins.
            if (rectOf(view).contains((int) x, (int) y)) {
                return view;
            }
        }
        return null;
    }

    // The view's bounds in this view's coordinates
    private Rect rectOf(ConnectImageView view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        // Maps the child's drawing rect through its parents into this view's space.
        offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }
}
