/*
 * Click callback that gets the view and its position; updateState does nothing unless an
 * implementer overrides it.
 */
package com.belvotia.alumnos.listeners;

import android.view.View;

public interface ItemClickListener {

    void onClick(View view, int position);

    default void updateState(View view, int position) {

    }
}
