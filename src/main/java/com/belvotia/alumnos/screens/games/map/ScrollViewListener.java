/*
 * Receives new and previous scroll offsets from an ObservableScrollView.
 */
package com.belvotia.alumnos.screens.games.map;

public interface ScrollViewListener {

    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
