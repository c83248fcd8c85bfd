/*
 * Loads a game by id. The data source supplies the zip stream, the media store extracts it to
 * disk, and GameParser reads the extracted files into a Game. A null stream and any exception from
 * extraction or parsing both end in null.
 */
package com.belvotia.alumnos.games.core.repository;

import android.util.Log;

import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.parser.GameParser;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.io.InputStream;

public class GameRepository {

    private static final String TAG = "GameRepository";

    private final GameDataSource dataSource;
    private final GameMediaStore mediaStore;

    public GameRepository(GameDataSource dataSource, GameMediaStore gameFileHelper) {
        this.dataSource = dataSource;
        this.mediaStore = gameFileHelper;
    }

    public Game get(String gameId) {
        Log.d(TAG, "get: " + gameId);
        try {
            InputStream zipFile = dataSource.openGameZip(gameId);

            if (zipFile != null) {
                // Extraction must finish before parsing, because the parser reads from the folder
                // just filled. The media store's game id must already be set, since it names that
                // folder.
                mediaStore.uncompressGameFile(zipFile);

                GameParser parser = new GameParser(mediaStore);

                return parser.parse();
            }
        } catch (Exception exception) {
            Log.e(TAG, "get: Error get game " + gameId, exception);
        }

        return null;
    }
}
