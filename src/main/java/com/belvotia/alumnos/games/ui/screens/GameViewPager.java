/*
 * A ViewPager with a flag that, when off, refuses both touch handling and interception, so swipes
 * never move pages.
 */
package com.belvotia.alumnos.games.ui.screens;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off; pages still change through setCurrentItem.
 */
public class GameViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public GameViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean pagingEnabled) {
        this.pagingEnabled = pagingEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When paging is disabled, the short-circuit skips the ViewPager entirely and reports the
        // event as unhandled.
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }
}
