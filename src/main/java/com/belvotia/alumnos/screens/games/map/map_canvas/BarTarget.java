/*
 * Movable-top rectangle tied to a target game id, moved by map animations.
 */
package com.belvotia.alumnos.screens.games.map.map_canvas;

import android.graphics.Rect;

 public interface BarTarget {

    Rect getRect();

    int getPosition();

    void updateTop(int position);

    void setTarget(String id);

    String getTarget();
}
