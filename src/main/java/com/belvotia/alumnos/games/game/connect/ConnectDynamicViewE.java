package com.belvotia.alumnos.games.game.connect;

import android.content.Context;

import com.belvotia.alumnos.R;

public class ConnectDynamicViewE extends ConnectDynamicView {

    /**
     * Base view bound to the view_dynamic_connect_e layout; counts pass through unchanged.
     */
    public ConnectDynamicViewE(Context context, int nDestinationRows, int nDestinationCols, int nOriginRows,
                               int nOriginCols) {
        super(context, R.layout.view_dynamic_connect_e, nDestinationRows, nDestinationCols, nOriginRows, nOriginCols);
    }
}
