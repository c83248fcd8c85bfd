/*
 * Image view for one piece that can be dragged onto a gap: setElement loads the element's image as
 * its default and, when the element names one, a shadow image, and the setters switch the shown
 * image between these and nothing.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

/**
 * One draggable piece. The dragged and hit flags are written and read only by
 * FillTheGapDragListener.
 */
public class FillTheGapDraggableView extends AppCompatImageView {

    /**
     * Set on the start event and cleared on the end event, so it marks that a drag of this piece
     * is in progress.
     */
    private boolean dragged;
    private boolean hit;

    public boolean isDragged() {
        return dragged;
    }

    public void setDragged(boolean dragged) {
        this.dragged = dragged;
    }

    public boolean isHit() {
        return hit;
    }

    public void setHit(boolean hit) {
        this.hit = hit;
    }

    private Drawable defaultDrawable;

    /**
     * Stays null when the element has no shadow image, so setShadowDrawable then shows nothing,
     * like setEmpty.
     */
    private Drawable shadowDrawable;

    private DynamicElement element;

    public FillTheGapDraggableView(@NonNull Context context) {
        super(context);

        // The padding comes from a dimension resource, so it is in pixels already scaled for the
        // screen density.
        int p = getResources().getDimensionPixelSize(R.dimen.drag_and_drop_item_padding);
        setPadding(p, p, p, p);

        setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    public void setElement(DynamicElement element, GameMediaStore mediaStore) {
        this.element = element;
        defaultDrawable = mediaStore.openGameDrawable(element.getImage());
        if (!TextUtils.isEmpty(element.getShadowImage())) {
            shadowDrawable = mediaStore.openGameDrawable(element.getShadowImage());
        }
        setImageDrawable(defaultDrawable);
    }

    public void setDefaultDrawable() {
        setImageDrawable(defaultDrawable);
    }

    public void setShadowDrawable() {
        setImageDrawable(shadowDrawable);
    }

    public void setEmpty() {
        setImageDrawable(null);
    }

    public DynamicElement getElement() {
        return element;
    }
}
