/*
 * Plays a short pulse on an image view: it grows to 110% and shrinks back.
 */
package com.belvotia.alumnos.games.core.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

public class GameAnimationUtils {

    public static void clickAnimation(ImageView targetView) {
        final float SCALE_FACTOR = 1.1f;
        final int animationDuration = 1000;
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, SCALE_FACTOR);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, SCALE_FACTOR);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(targetView, scaleX, scaleY);
        // One repeat in REVERSE mode runs the growth backwards, so the view returns to its
        // starting scale. With 1000 ms per pass, the pulse lasts 2000 ms.
        animator.setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setDuration(animationDuration);
        animator.start();
    }
}
