/*
 * Contract for turning scrolling on or off, overall or by direction, and setting a scroll limit.
 */
package com.belvotia.alumnos.screens.games.map.map_canvas;

public interface Scroll {
    void setMaxScroll(float position);

    void setScrollEnabled(boolean enabled);

    void setScrollEnabledToBottom(boolean enabled);

    void setScrollEnabledToUp(boolean enabled);

    boolean isScrollEnabled();
}
