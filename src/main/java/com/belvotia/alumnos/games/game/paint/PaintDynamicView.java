/*
 * Shows the paint game: a touch on the background image is scaled from view pixels to the image's
 * own pixel coordinates and handed to PaintDynamic.elementClicked, which keeps the
 * colour-then-element state. When that call returns a painted element, its full-screen image is
 * inflated and added to the item container over the background. Touches are ignored while audio is
 * playing or once the dynamic is finished.
 */
package com.belvotia.alumnos.games.game.paint;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

public class PaintDynamicView extends DynamicView<PaintDynamic> {

    private static final String TAG = "Paint";

    private RelativeLayout itemContainer;

    public PaintDynamicView(Context context) {
        super(context, R.layout.view_dynamic_paint);
        itemContainer = findViewById(R.id.view_dynamic_item_container);
    }

    @Override
    protected void afterDynamic() {
        // Only ACTION_DOWN counts as a click; returning true for every event consumes the whole
        // gesture, so moves and lifts never start a second click.
        getBgImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onImageClicked((int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });
    }

    @Override
    public void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
    }

    private void onImageClicked(int x, int y) {
        PaintDynamic dynamic = getDynamic();
        if (!dynamic.isPlayingAudio() && !dynamic.isFinished()) {
            Log.d(TAG, "onImageClicked at (" + x + "," + y + ")");
            int imageWidth = getBgImageWidth();
            int imageHeight = getBgImageHeight();
            int rawWidth = getBgImageOriginalWidth();
            int rawHeight = getBgImageOriginalHeight();
            Log.d(TAG, "image size: " + imageWidth + "," + imageHeight);
            Log.d(TAG, "image raw size2: " + rawWidth + "," + rawHeight);

            // Get the position in original image coordinates
            x = x * rawWidth / imageWidth;
            // The multiplication comes before the division so integer rounding happens only once;
            // for example, y=200 on a 400-high view of an 800-high image gives 200*800/400 = 400.
            y = y * rawHeight / imageHeight;
            Log.d(TAG, "converted onImageClicked at (" + x + "," + y + ")");
            // A non-null result only comes from hitting the current element after its colour; a
            // colour hit and a miss both return null, so both reach the not-found log.
            DynamicElement element = dynamic.elementClicked(x, y);
            if (element != null) {
                Log.d(TAG, "Found element " + element);
                buildElementView(element);
            } else {
                Log.d(TAG, "Element *NOT FOUND*");
            }
        }
    }

    private void buildElementView(DynamicElement e) {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_paint_item, null, false);
        ImageView img = root.findViewById(R.id.view_dynamic_paint_item_image);
        BitmapDrawable d = (BitmapDrawable) getMediaStore().openFullScreenGameDrawable(e.getImage());
        // Each overlay is sized to the full-screen width the media store computes for that image
        // and to the screen height. Added items are never removed here, so painted elements pile
        // up in the container.
        int imageWidth = getMediaStore().getRequiredFullScreenWidth(e.getImage());
        int imageHeight = getMediaStore().getScreenHeight();
        Log.d(TAG, "Element image " + e.getImage() + " final size: " + d.getBitmap().getWidth() + "," + d.getBitmap().getHeight() + ", imageSize=" + imageWidth + "," + imageHeight);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        img.setLayoutParams(params);
        img.setImageDrawable(d);
        Log.d(TAG, "Adding image " + e.getImage());
        itemContainer.addView(root);
    }
}
