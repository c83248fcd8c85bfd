/*
 * Zero-height rectangle spanning the given width, with top and bottom both starting at height.
 * updateTop moves only the top, which getPosition reports. The bar also keeps the target game id
 * that Background matches to an item.
 */
package com.belvotia.alumnos.screens.games.map.map_canvas;

import android.graphics.Rect;

public class Bar implements BarTarget {

    private final Rect rect;
    private String target;

    public Bar(int width, int height) {
        rect = new Rect(0, 4000, 0, 0);
        this.rect.right = width;
        this.rect.bottom = height;
        this.rect.top = height;
    }

    public Rect getRect() {
        return this.rect;
    }

    public int getPosition() {
        return getRect().top;
    }

    public void updateTop(int position) {
        this.rect.top = position;
    }

    public void setTarget(String id) {
        this.target = id;
    }

    public String getTarget() {
        return this.target;
    }
}
