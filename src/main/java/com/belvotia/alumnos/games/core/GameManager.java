/*
 * Loads a game by id. It downloads the game through GameRepository when no local copy exists or a
 * refresh is requested, and otherwise parses the local files. The loaded game is kept so
 * getDynamic can index its dynamics.
 */
package com.belvotia.alumnos.games.core;

import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.parser.GameParser;
import com.belvotia.alumnos.games.core.repository.GameRepository;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.util.List;

public class GameManager {
    private static final String TAG = "GameManager";
    private final GameRepository repository;
    private final GameMediaStore mediaStore;
    private Game game;

    public GameManager(GameRepository repository, GameMediaStore mediaStore) {
        this.repository = repository;
        this.mediaStore = mediaStore;
    }

    public Game load(String gameId, boolean downloadGameFiles) {
        // Set first because existsGameFiles, deleteCurrentGame and the parser take no id and work
        // on the store's current game.
        mediaStore.setGameId(gameId);
        Log.d(TAG, "load: check for local game copy. Id: " + gameId + ", deleteCurrent=" + downloadGameFiles);

        if(!mediaStore.existsGameFiles()) {
            Log.d(TAG, "load: local copy doesn't exists. Downloading game files");
            game = repository.get(gameId);
        } else if(mediaStore.existsGameFiles() && downloadGameFiles) {
            Log.d(TAG, "load: local exists but deleting current");
            mediaStore.deleteCurrentGame();
            game = repository.get(gameId);
        } else {
            Log.d(TAG, "load: local exists");
            game = new GameParser(mediaStore).parse();
        }

        return game;
    }

    /**
     * Requires a prior load that produced a game. Returns null when there are no dynamics or the
     * index is past the end: with 3 dynamics, index 3 gives null.
     */
    public Dynamic getDynamic(int index) {
        List<Dynamic> dynamics = game.getDynamics();
        if (dynamics != null && index < dynamics.size())
            return dynamics.get(index);
        return null;
    }
}
