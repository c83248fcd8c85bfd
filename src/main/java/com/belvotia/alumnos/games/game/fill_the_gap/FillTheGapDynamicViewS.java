/*
 * Fill-the-gap view that only supplies the _s layout; all behaviour comes from the parent class.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import android.content.Context;

import com.belvotia.alumnos.R;

public class FillTheGapDynamicViewS extends FillTheGapDynamicView {
    public FillTheGapDynamicViewS(Context context) {
        super(context, R.layout.view_dynamic_fill_the_gap_s);
    }
}
