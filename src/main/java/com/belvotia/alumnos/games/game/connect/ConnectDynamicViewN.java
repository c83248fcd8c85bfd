package com.belvotia.alumnos.games.game.connect;

import android.content.Context;

import com.belvotia.alumnos.R;

public class ConnectDynamicViewN extends ConnectDynamicView {

    /**
     * Base view bound to the view_dynamic_connect_n layout; counts pass through unchanged.
     */
    public ConnectDynamicViewN(Context context, int nDestinationRows, int nDestinationCols, int nOriginRows,
                               int nOriginCols) {
        super(context, R.layout.view_dynamic_connect_n, nDestinationRows, nDestinationCols, nOriginRows, nOriginCols);
    }
}
