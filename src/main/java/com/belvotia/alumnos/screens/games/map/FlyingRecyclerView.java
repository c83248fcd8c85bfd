/*
 * A RecyclerView that keeps horizontal fling speed as it is but cuts vertical fling speed to 15%,
 * so a 4000 px/s fling becomes 600 px/s.
 */
package com.belvotia.alumnos.screens.games.map;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FlyingRecyclerView extends RecyclerView {
    public FlyingRecyclerView(Context context) {
        super(context);
    }

    public FlyingRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyingRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        double velocityFactor = 0.15;
        // The cast truncates, so a vertical velocity of 6 becomes 0.
        return super.fling(velocityX, (int) (velocityY * velocityFactor));
    }
}
