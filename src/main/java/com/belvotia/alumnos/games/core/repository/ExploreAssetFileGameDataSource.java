/*
 * Opens the bundled asset memory.zip whatever id is asked for; the id only appears in log lines.
 * An asset that can't be opened is logged and gives null, as GameDataSource allows.
 */
package com.belvotia.alumnos.games.core.repository;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game file from the app assets, whatever game id is asked for.
 */
@Deprecated
public class ExploreAssetFileGameDataSource implements GameDataSource {

    private final Context context;

    private static final String TAG = "GameDataSource";

    public ExploreAssetFileGameDataSource(Context context) {
        this.context = context;
    }

    @Override
    public InputStream openGameZip(String gameId) {
        try {
            Log.d(TAG, "openGameZip: " + gameId);
            // The caller owns the returned asset stream and must close it.
            return context.getAssets().open("memory.zip");
        } catch (IOException e) {
            Log.e(TAG, "Can't open zip with id " + gameId, e);
        }

        return null;
    }
}
