/*
 * Image view for one gap target: setElement loads the element's image and keeps it as the default,
 * setEmpty clears what is shown, and setDefaultDrawable puts the kept image back, so a gap can
 * start blank and show its picture once it is filled.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

public class FillTheGapContainerView extends AppCompatImageView {

    private Drawable defaultDrawable;

    private DynamicElement element;

    public FillTheGapContainerView(@NonNull Context context) {
        super(context);

        // FIT_CENTER scales the image to fit the size the caller's layout params set, keeping its
        // aspect ratio.
        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setElement(DynamicElement element, GameMediaStore mediaStore) {
        this.element = element;
        defaultDrawable = mediaStore.openGameDrawable(element.getImage());
        setImageDrawable(defaultDrawable);
    }

    public DynamicElement getElement() {
        return element;
    }

    public void setDefaultDrawable() {
        setImageDrawable(defaultDrawable);
    }

    public void setEmpty() {
        setImageDrawable(null);
    }
}
