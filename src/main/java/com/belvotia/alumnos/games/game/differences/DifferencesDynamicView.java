/*
 * Runs the spot-the-differences screen. The master image shows first and slides out after a delay,
 * uncovering the background image the player touches. Each touch is scaled from view pixels to raw
 * image pixels and passed to DifferencesDynamic.elementClicked, and each find overlays that
 * element's full-screen image and advances the counter. The back button appears only while the
 * master image is hidden and slides it back in; every slide-in schedules another slide-out after
 * waitSeconds. Touches are ignored while audio plays or after the round finishes.
 */
package com.belvotia.alumnos.games.game.differences;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

public class DifferencesDynamicView extends DynamicView<DifferencesDynamic> {

    private static final String TAG = "Differences";
    private RelativeLayout itemContainer;
    private RelativeLayout masterImageContainer;
    private LinearLayout counterContainer;
    private TextView counterResolved;
    private TextView counterTotal;
    private ImageView counterImage;

    public DifferencesDynamicView(Context context) {
        super(context, R.layout.view_dynamic_differences);
        // get view elements
        itemContainer = findViewById(R.id.view_dynamic_item_container);
        masterImageContainer = findViewById(R.id.view_dynamic_master_container);
        counterContainer = findViewById(R.id.view_dynamic_counter);
        counterResolved = findViewById(R.id.view_dynamic_counter_current);
        counterTotal = findViewById(R.id.view_dynamic_counter_total);
        counterImage = findViewById(R.id.view_dynamic_counter_image);
        // hide buttons
        getAudioButton().setVisibility(View.INVISIBLE);
        getBackButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void afterDynamic() {
        Log.d(TAG, "Master image: " + getDynamic().getInitialImage());
        ((ImageView) masterImageContainer.findViewById(R.id.view_dynamic_differences_master_image)).
                setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getInitialImage()));
        // An IMAGES counter shows counterImages entry 0 now and entry n after the n-th find, so it
        // needs one more image than there are elements: with 3 elements, indexes 0 to 3. Other
        // counter types show the found and total counts as text.
        if (getDynamic().isCounter()) {
            if ("IMAGES".equals(getDynamic().getCounterType())) {
                counterImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getCounterImages().get(0)));
            } else {
                counterTotal.setText("" + getDynamic().getElements().size());
                counterResolved.setText("0");
            }

            if ("IMAGES".equals(getDynamic().getCounterType())) {
                // Position S moves the counter to the bottom. For the image counter the top rule
                // is also cleared, since passing 0 to addRule removes a rule.
                if ("S".equalsIgnoreCase(getDynamic().getCounterPosition())) {
                    RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) counterImage.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                }
                counterImage.setVisibility(VISIBLE);
                counterContainer.setVisibility(INVISIBLE);
            } else {
                if ("S".equalsIgnoreCase(getDynamic().getCounterPosition())) {
                    RelativeLayout.LayoutParams  params = (RelativeLayout.LayoutParams) counterContainer.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                }
                counterImage.setVisibility(INVISIBLE);
                counterContainer.setVisibility(VISIBLE);
            }
        } else {
            counterImage.setVisibility(INVISIBLE);
            counterContainer.setVisibility(INVISIBLE);
        }
        // Only ACTION_DOWN triggers a hit test. Returning true for every event keeps the rest of
        // the gesture on this listener, so one touch gives one test.
        getBgImageView().setOnTouchListener(new OnTouchListener() {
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
    public void onBackPressed() {
        Log.d(TAG, "DiffView.onBackPressed");
        animateIn();
    }

    @Override
    public void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
    }

    @Override
    public void startDynamic(DynamicViewListener listener, boolean isFirstDynamic, boolean isLastDynamic) {
        super.startDynamic(listener, isFirstDynamic, isLastDynamic);
        if (getDynamic() != null) {
            // The master image stays for waitSeconds, unless there are initial sounds, in which
            // case the first sound's duration plus 1000 replaces the wait. Example: waitSeconds 5
            // gives 5000 ms, and a first-sound duration of 3200 gives 4200.
            int delay = getDynamic().getWaitSeconds() * 1000;
            Log.d(TAG, "startDynamic delay=" + delay);
            if (getDynamic().getInitialSounds().size() > 0) {
                delay = getDynamic().getAudioDuration(getDynamic().getInitialSounds().get(0)) + 1000;
            }
            Log.d(TAG, "startDynamic delay2=" + delay);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateOut();
                }
            }, delay);
        }
    }

    private void animateOut() {
        Log.d(TAG, "Animate out");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The master image is set to GONE only after the slide ends, so the animation
                // stays visible; the back button is then offered to bring it back.
                getBackButton().setVisibility(View.VISIBLE);
                masterImageContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        masterImageContainer.startAnimation(animation);
    }

    private void animateIn() {
        Log.d(TAG, "Animate in");
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_left);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The master image must be made visible before the slide starts, since animateOut
                // left it GONE. The back button hides while it is on screen.
                getBackButton().setVisibility(View.INVISIBLE);
                masterImageContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Each finished slide-in schedules the next slide-out after waitSeconds, which
                // gives the player the same viewing time again.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateOut();
                    }
                }, getDynamic().getWaitSeconds() * 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        masterImageContainer.startAnimation(animation);
    }

    private void onImageClicked(int x, int y) {
        DifferencesDynamic dynamic = getDynamic();
        // Touches during audio or after the round ends are dropped, so they count neither as finds
        // nor as errors.
        if (dynamic.isPlayingAudio()) {
            return;
        }
        if (dynamic.isFinished()) {
            return;
        }
        Log.d(TAG, "onImageClicked at (" + x + "," + y + ")");
        int imageWidth = getBgImageWidth();
        int imageHeight = getBgImageHeight();
        int rawWidth = getBgImageOriginalWidth();
        int rawHeight = getBgImageOriginalHeight();
        Log.d(TAG, "image size: " + imageWidth + "," + imageHeight);
        Log.d(TAG, "image raw size2: " + rawWidth + "," + rawHeight);
        // The touch is scaled from displayed size to raw image size, multiplying before dividing
        // to keep integer precision. Example: a 540x960 view of a 1080x1920 image turns (100,200)
        // into (200,400).
        int newX = x * rawWidth / imageWidth;
        int newY = y * rawHeight / imageHeight;
        Log.d(TAG, "converted onImageClicked at (" + newX + "," + newY + ")");
        DynamicElement selected = dynamic.elementClicked(newX, newY);
        if (selected != null) {
            Log.d(TAG, "Found element " + selected);
            buildElementView(selected);

            // The counter reads the found count after elementClicked has recorded this find, so
            // the first find shows 1, or image index 1.
            if (getDynamic().isCounter()) {
                if ("IMAGES".equals(getDynamic().getCounterType())) {
                    counterImage.setImageDrawable(getMediaStore().openGameDrawable(
                            getDynamic().getCounterImages().get(dynamic.getTouchedElements().size())));
                } else {
                    counterResolved.setText("" + dynamic.getTouchedElements().size());
                }
            }
        } else {
            Log.d(TAG, "Element *NOT FOUND*");
        }
    }

    private void buildElementView(DynamicElement element) {
        // The item is inflated without a parent, so the image's params come from its own parent in
        // the item layout and must be RelativeLayout params.
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_differences_item, null, false);
        ImageView image = itemView.findViewById(R.id.view_dynamic_differences_item_image);

        // The media store must return a BitmapDrawable here, or the cast throws. The overlay takes
        // the screen height and the width the store requires for that image. Each find adds one
        // more overlay to itemContainer, which keeps all the earlier ones.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getMediaStore().openFullScreenGameDrawable(element.getImage());
        int imageWidth = getMediaStore().getRequiredFullScreenWidth(element.getImage());
        int imageHeight = getMediaStore().getScreenHeight();

        Log.d(TAG, "Element image " + element.getImage() +
                " final size: " + bitmapDrawable.getBitmap().getWidth() + "," + bitmapDrawable.getBitmap().getHeight() +
                ", imageSize=" + imageWidth + "," + imageHeight);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) image.getLayoutParams();
        params.width = imageWidth;
        params.height = imageHeight;
        image.setLayoutParams(params);
        image.setImageDrawable(bitmapDrawable);
        Log.d(TAG, "Adding image " + element.getImage());
        itemContainer.addView(itemView);
    }

}
