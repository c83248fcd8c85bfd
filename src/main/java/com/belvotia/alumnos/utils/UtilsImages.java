/*
 * Switches an ImageView between a locked look, grayscale at alpha 105 of 255 (about 41% opaque),
 * and an unlocked look with no filter at full opacity.
 */
package com.belvotia.alumnos.utils;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.widget.ImageView;

public class UtilsImages {


    public static void setLocked(ImageView imageView){
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);

        imageView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        imageView.setImageAlpha(105);
    }

    public static void setUnlocked(ImageView imageView) {
        imageView.clearColorFilter();
        imageView.setImageAlpha(255);
    }
}
