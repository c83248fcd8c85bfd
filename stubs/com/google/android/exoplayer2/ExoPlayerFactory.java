// Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayerFactory, which ExoPlayer 2.14 no longer has:
// builds the player the 2.14 way.
package com.google.android.exoplayer2;

import android.content.Context;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
