/*
 * An image view with fixed padding, taken from a dimension resource, that shows the drawable of
 * one DynamicElement loaded through GameMediaStore and keeps that element for later lookup.
 */
package com.belvotia.alumnos.games.game.connect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

public class ConnectImageView extends AppCompatImageView {

    private DynamicElement element;
    private Drawable defaultDrawable;

    public ConnectImageView(@NonNull Context context) {
        super(context);
        final int padding = getResources().getDimensionPixelSize(R.dimen.drag_and_drop_item_padding);
        setPadding(padding, padding, padding, padding);
    }

    public void setElement(DynamicElement element, GameMediaStore imageStore) {
        this.element = element;
        // The drawable is set at once, so callers such as ConnectElementGroupView can read
        // getDrawable for its intrinsic size right after this call.
        defaultDrawable = imageStore.openGameDrawable(element.getImage());

        setImageDrawable(defaultDrawable);
    }

    public DynamicElement getElement() {
        return element;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public String toString() {
        return "ConnectImageView{" +
                "element=" + element +
                '}';
    }
}
