/*
 * Shows an explore dynamic over its background image, turns taps into element hits, and reveals
 * each found element's full-screen image. afterDynamic sets up the optional counter, which is
 * either an image from the counter list or a resolved/total text pair, placed at the bottom when
 * the position is "S". It also attaches the background touch listener and hides the audio button
 * outside listen mode. Each tap is scaled from displayed pixels to original image pixels and
 * passed to ExploreDynamic.elementClicked; a hit adds an overlay image and advances the counter.
 */
package com.belvotia.alumnos.games.game.explore;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

public class ExploreDynamicView extends DynamicView<ExploreDynamic> {

    private static final String TAG = "Explore";

    /**
     * Receives one inflated overlay per found element, stacked in the order found.
     */
    private RelativeLayout itemContainer;
    private LinearLayout counterContainer;
    private TextView counterResolved;
    private TextView counterTotal;
    private ImageView counterImage;

    public ExploreDynamicView(Context context) {
        super(context, R.layout.view_dynamic_explore);
        itemContainer = findViewById(R.id.view_dynamic_item_container);
        counterContainer = findViewById(R.id.view_dynamic_counter);
        counterResolved = findViewById(R.id.view_dynamic_counter_current);
        counterTotal = findViewById(R.id.view_dynamic_counter_total);
        counterImage = findViewById(R.id.view_dynamic_counter_image);
    }

    @Override
    protected void afterDynamic() {
        if (getDynamic().isCounter()) {
            if ("IMAGES".equals(getDynamic().getCounterType())) {
                // An IMAGES counter starts on the first image, meaning nothing found yet; later
                // images are chosen by the touched count.
                counterImage.setImageDrawable(
                        getMediaStore().openGameDrawable(getDynamic().getCounterImages().get(0)));
            } else {
                // The text counter starts at 0 out of the element count.
                counterTotal.setText(getDynamic().getElements().size() + "");
                counterResolved.setText("0");
            }

            if ("IMAGES".equals(getDynamic().getCounterType())) {
                if ("S".equalsIgnoreCase(getDynamic().getCounterPosition())) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) counterImage.getLayoutParams();
                    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    // A verb of 0 removes the ALIGN_PARENT_TOP rule so that it does not conflict
                    // with the bottom alignment just added.
                    p.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                }
                counterImage.setVisibility(View.VISIBLE);
                counterContainer.setVisibility(View.INVISIBLE);
            } else {
                if ("S".equalsIgnoreCase(getDynamic().getCounterPosition())) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) counterContainer.getLayoutParams();
                    p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                counterImage.setVisibility(View.INVISIBLE);
                counterContainer.setVisibility(View.VISIBLE);
            }
        } else {
            counterImage.setVisibility(View.INVISIBLE);
            counterContainer.setVisibility(View.INVISIBLE);
        }

        // Only ACTION_DOWN triggers a check. Returning true consumes the gesture, so later events
        // of the same touch also come to this listener.
        getBgImageView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onImageClicked((int) event.getX(), (int) event.getY());
                }
                return true;
            }
        });

        // Replaying the prompt only does anything in listen mode, so the button is hidden
        // otherwise.
        if (!getDynamic().isListen()) {
            getAudioButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
    }

    private void onImageClicked(int x, int y) {
        ExploreDynamic exploreDynamic = getDynamic();
        // Taps are ignored while feedback audio plays or after the game ends.
        if (exploreDynamic.isPlayingAudio() || exploreDynamic.isFinished()) {
            return;
        }
        Log.d(TAG, "onImageClicked at (" + x + "," + y + ")");
        int imageWidth = getBgImageWidth();
        int imageHeight = getBgImageHeight();
        int rawWidth = getBgImageOriginalWidth();
        int rawHeight = getBgImageOriginalHeight();
        Log.d(TAG, "image size: " + imageWidth + "," + imageHeight);
        Log.d(TAG, "image raw size2: " + rawWidth + "," + rawHeight);
        // Scales from displayed to original pixels, multiplying before dividing to keep precision.
        // For example, a tap at x=300 on a 600-wide display of a 1200-wide image maps to 600.
        int rawX = x * rawWidth / imageWidth;
        int rawY = y * rawHeight / imageHeight;
        Log.d(TAG, "converted onImageClicked at (" + rawX + "," + rawY + ")");

        DynamicElement tapElement = exploreDynamic.elementClicked(rawX, rawY);
        if (tapElement != null) {
            Log.d(TAG, "Found element " + tapElement);

            buildElementView(tapElement);

            // Counter
            if (getDynamic().isCounter()) {
                if ("IMAGES".equals(getDynamic().getCounterType())) {
                    // After n finds the image at index n is shown, so the list needs one more
                    // image than there are elements to cover the finished state.
                    counterImage.setImageDrawable(
                            getMediaStore().openGameDrawable(getDynamic().getCounterImages().get(exploreDynamic.getTouchedElements().size())));
                } else {
                    counterResolved.setText(exploreDynamic.getTouchedElements().size() + "");
                }
            }
        } else {
            Log.d(TAG, "Element *NOT FOUND*");
        }
    }

    private void buildElementView(DynamicElement element) {
        View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_explore_item, null, false);
        ImageView imageView = itemLayout.findViewById(R.id.view_dynamic_explore_item_image);
        BitmapDrawable drawable = (BitmapDrawable) getMediaStore().openFullScreenGameDrawable(element.getImage());

        // The overlay is sized to the width the media store requires for showing this image full
        // screen, and to the screen height.
        int width = getMediaStore().getRequiredFullScreenWidth(element.getImage());
        int height = getMediaStore().getScreenHeight();
        Log.d(TAG, "Element image " + element.getImage() + " final size: "
                + drawable.getBitmap().getWidth() + "," + drawable.getBitmap().getHeight()
                + ", imageSize=" + width + "," + height
        );
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);

        imageView.setImageDrawable(drawable);

        Log.d(TAG, "Adding image " + element.getImage());
        // Each new overlay draws above the earlier ones in the RelativeLayout.
        itemContainer.addView(itemLayout);
    }
}
