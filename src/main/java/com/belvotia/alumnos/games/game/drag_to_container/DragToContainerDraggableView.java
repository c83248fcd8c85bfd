/*
 * An image view for one draggable item that keeps its element and two drawables, the default image
 * and an optional shadow image, and swaps between them or blanks itself as the drag listener asks.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

public class DragToContainerDraggableView extends AppCompatImageView {
    private DynamicElement element;
    private Drawable defaultDrawable;
    private Drawable shadowDrawable;

    public DragToContainerDraggableView(@NonNull Context context) {
        super(context);
        int p = getResources().getDimensionPixelSize(R.dimen.drag_and_drop_item_padding);
        setPadding(p, p, p, p);
    }

    public void setElement(DynamicElement element, GameMediaStore mediaStore) {
        this.element = element;
        defaultDrawable = mediaStore.openGameDrawable(element.getImage());
        // The shadow image is only loaded when the element names one; otherwise shadowDrawable
        // keeps its old value, null on a fresh view, and setShadowDrawable then shows nothing.
        if (!TextUtils.isEmpty(element.getShadowImage())) {
            shadowDrawable = mediaStore.openGameDrawable(element.getShadowImage());
        }
        setImageDrawable(defaultDrawable);
    }

    public void setDefaultDrawable() {
        this.setImageDrawable(defaultDrawable);
    }

    public void setShadowDrawable() {
        this.setImageDrawable(shadowDrawable);
    }

    public void setEmpty() {
        this.setImageDrawable(null);
    }

    public DynamicElement getElement() {
        return element;
    }
}
