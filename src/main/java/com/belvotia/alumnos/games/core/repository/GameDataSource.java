package com.belvotia.alumnos.games.core.repository;

import java.io.InputStream;

public interface GameDataSource {

    /**
     * Shared log tag; DefaultGameDataSource declares none and uses this one.
     */
    String TAG = "GameDataSource";

    /**
     * @param gameId Is the game id of the game.
     * @return a zip stream of the game, or null if it can't be opened.
     */
    InputStream openGameZip(String gameId);

}
