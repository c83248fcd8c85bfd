/*
 * Abstract base view for the fill-the-gap game; a subclass supplies the layout, which must contain
 * the draggable row and the container frame. show sets the background, then adds the pieces in a
 * freshly shuffled order and one gap view per container at its first frame. Touching a piece
 * starts a platform drag whose local state is the piece view, and each gap's
 * FillTheGapDragListener then judges drops through the shared dynamic. destroy detaches those
 * listeners.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.Frame;
import com.belvotia.alumnos.games.ui.views.DynamicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract  class FillTheGapDynamicView extends DynamicView<FillTheGapDynamic>{
    public static final String TAG = "FillTheGapDynamicView";

    private LinearLayout draggableGroup;
    private FrameLayout containerGroup;

    public FillTheGapDynamicView(Context context, @LayoutRes int layout) {
        super(context, layout);

        // Both groups are looked up once here, so the layout passed in must define these ids.
        draggableGroup = findViewById(R.id.view_dynamic_fill_the_gap_draggables);
        containerGroup = findViewById(R.id.view_dynamic_fill_the_gap_containers);

    }


    @Override
    protected void afterDynamic() {
    }

    @Override
    protected void show() {
        Log.d(TAG, "show");
        // WARNING: dynamic is loaded here using getDynamic(), at this point it should be already loaded
        FillTheGapDynamic dynamic = getDynamic();
        // A finished dynamic builds no views, so nothing can be dragged.
        if (!dynamic.isFinished()) {
            Log.d(TAG, "show: origin position: " + dynamic.getOriginPosition());
            ImageView bgImage = containerGroup.findViewById(R.id.view_dynamic_bg_image_dummy); // We need a dummy control to enable gone the real

            bgImage.setImageDrawable(getMediaStore().openFullScreenGameDrawable(dynamic.getBackgroundImage()));
            displayDraggables();
            displayContainers();
        }
    }

    @Override
    public void onDynamicCompleted(Dynamic dynamic) {
        Log.d(TAG, "onDynamicCompleted");
        super.onDynamicCompleted(dynamic);
    }

    private void displayContainers() {

        FillTheGapDynamic dynamic = getDynamic();
        if (dynamic.getDraggableElements() != null) {
            for (DynamicElement draggable : dynamic.getContainerElements()) {
                addContainer(draggable);
            }
        }
    }

    protected void displayDraggables() {
        // Add draggables to the layout
        FillTheGapDynamic dynamic = getDynamic();
        if (dynamic.getDraggableElements() != null) {
            List<DynamicElement> draggableElements = new ArrayList<>();
            draggableElements.addAll(dynamic.getDraggableElements());
            // A copy is shuffled, so the screen order is random even when the dynamic is sorted,
            // while the dynamic's own list and its order stay untouched.
            Collections.shuffle(draggableElements);

            for (DynamicElement draggable : draggableElements) {
                addDraggable(draggable);
            }
        }
    }

    private void addContainer(DynamicElement container) {

        Log.d(TAG, "addContainer for " + container);
        // A container without frames gets no view, and only the first frame is used for its
        // position.
        if (container.getFrames() != null && container.getFrames().size() > 0) {
            Frame frame = container.getFrames().get(0);
            Log.d(TAG, "container " + getBgImageWidth() + "," + getBgImageHeight());

            FillTheGapContainerView containerView = new FillTheGapContainerView(getContext());

            containerView.setElement(container, getMediaStore());

            BitmapDrawable bd = (BitmapDrawable) containerView.getDrawable();
            int bgHeightPx = getBgImageHeight();
            int bgImageOriginHeight = getBgImageOriginalHeight();

            int w = bd.getBitmap() != null ? bd.getBitmap().getWidth() : 0;
            int h = bd.getBitmap() != null ? bd.getBitmap().getHeight() : 0;

            // w y h represents the size of image without scaling
            // ca is the conversion rate = background height px / background original height

            float ca = (float) bgHeightPx / bgImageOriginHeight;
            // Worked example: a background shown 1080 px high with an original height of 2160
            // gives ca 0.5, so a 200x100 image becomes 100x50.
            int newW = (int) (w * ca);
            int newH = (int) (h * ca);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(newW, newH);
            int x = (int) (frame.getX0() * ca);
            int y = (int) (frame.getY0() * ca);
            // Shifting by half the size difference centers the image on the frame. Continuing the
            // example with frame x0 400, y0 300, width 160 and height 80: x is 200 minus 10, so
            // 190, and y is 150 minus 5, so 145, and the image center at 240,170 matches the
            // scaled frame center.
            x = x - (int) ((w - frame.getWidth()) * 0.5 * ca);
            y = y - (int) ((h - frame.getHeight()) * 0.5 * ca);
            params.setMargins(x, y, 0, 0);

            Log.d(TAG, "converted image px " + newW + "," + newH + " from " + w + "," + h + ", frame at " + params.leftMargin + "," + params.topMargin +" from " + frame.getX0() + "," + frame.getY0() + " for image " + container.getImage());
            containerView.setLayoutParams(params);
            // Each gap gets its own listener, but all of them share the one dynamic, so a drop on
            // any gap updates the same game state.
            containerView.setOnDragListener(new FillTheGapDragListener(getDynamic()));
            // The gap starts blank; the listener shows its image again once the matching piece is
            // dropped on it.
            containerView.setEmpty();
            containerGroup.addView(containerView);
        }
    }

    /**
     * Adds a draggable view to draggable part
     */
    protected void addDraggable(DynamicElement draggable) {
        Log.d(TAG, "addDraggable for " + draggable);

        FillTheGapDraggableView draggableView = new FillTheGapDraggableView(getContext());
        draggableView.setElement(draggable, getMediaStore());
        draggableView.setMinimumHeight(530);
        draggableView.setMinimumWidth(530);
        // Width WRAP_CONTENT with weight 1 splits the row's spare width equally among the pieces.
        draggableView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, 1));
        draggableGroup.addView(draggableView);

        // Add touch listener to the draggable view to start dragging
        draggableView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Drags start only on the down event and only while the dynamic is not finished;
                // the view itself is the local state that the drag listener casts back.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && !getDynamic().isFinished()) {
                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder builder = new View.DragShadowBuilder(view);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        view.startDragAndDrop(data, builder, view, 0);
                    } else {
                        // Backward compatibility for devices running Android versions lower than 7.0 (API level 24).
                        view.startDrag(data, builder, view, 0);
                    }
                }
                // Returning false leaves the touch unconsumed, so other handlers still see it.
                return false;
            }
        });
    }

    @Override
    public void destroy() {
        super.destroy();

        // Clears the drag listener of each child of the container frame, which includes the gap
        // views that addContainer added.
        for (int i = 0; i < containerGroup.getChildCount(); i++) {
            View container = containerGroup.getChildAt(i);
            container.setOnDragListener(null);
        }
    }
}
