package com.belvotia.alumnos.games.game.connect;

import android.content.Context;

import com.belvotia.alumnos.R;

public class ConnectDynamicViewW extends ConnectDynamicView {

    /**
     * Base view bound to the view_dynamic_connect_w layout; counts pass through unchanged.
     */
    public ConnectDynamicViewW(Context context, int nDestinationRows, int nDestinationCols, int nOriginRows,
                               int nOriginCols) {
        super(context, R.layout.view_dynamic_connect_w, nDestinationRows, nDestinationCols, nOriginRows, nOriginCols);
    }
}
