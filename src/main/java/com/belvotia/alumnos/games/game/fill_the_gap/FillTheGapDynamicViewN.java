/*
 * Concrete fill-the-gap view that only passes its layout resource to the base class, which looks
 * up the draggable row and the container frame in it.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.content.Context;

import com.belvotia.alumnos.R;

public class FillTheGapDynamicViewN extends FillTheGapDynamicView {

    public FillTheGapDynamicViewN(Context context) {
        super(context, R.layout.view_dynamic_fill_the_gap_n);
    }
}
