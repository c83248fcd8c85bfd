package com.belvotia.alumnos.screens.games.map.map_canvas;

import android.view.SurfaceHolder;

/**
 * What MapView reports to its screen: surface events, bitmap loading and taps on a game.
 */
public interface State extends SurfaceHolder.Callback {

    void atCreateSurfaceAndLoadBitmap();

    void onBitmapFailed();

    void onGameClicked(String gameId, int position);

    void onLoadFirstBitmap();
}
