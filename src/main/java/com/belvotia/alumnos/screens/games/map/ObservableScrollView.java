package com.belvotia.alumnos.screens.games.map;

import android.content.Context;
import android.widget.ScrollView;

/**
 * Named only by the unused ScrollViewListener, so it adds nothing to ScrollView.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }
}
