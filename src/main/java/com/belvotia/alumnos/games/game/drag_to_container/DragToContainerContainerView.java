/*
 * An image view for one drop target: it keeps the game element it stands for and shows that
 * element's image, loaded through the game media store.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

public class DragToContainerContainerView extends AppCompatImageView {
    private DynamicElement element;
    private Drawable defaultDrawable;

    public DragToContainerContainerView(@NonNull Context context) {
        super(context);
        int p = getResources().getDimensionPixelSize(R.dimen.drag_and_drop_item_padding);
        setPadding(p, p, p, p);
    }

    /**
     * Must run before the view takes part in a drag, because the drag listener reads getElement to
     * learn which container received the drop.
     */
    public void setElement(DynamicElement element, GameMediaStore mediaStore) {
        this.element = element;
        defaultDrawable = mediaStore.openGameDrawable(element.getImage());
        setImageDrawable(defaultDrawable);
    }

    public DynamicElement getElement() {
        return element;
    }
}
