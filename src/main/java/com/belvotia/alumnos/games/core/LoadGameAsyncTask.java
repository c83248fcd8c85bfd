/*
 * Runs GameManager.load off the main thread for the id passed to execute and reports the result to
 * a GameListener on the main thread; a null game counts as failure.
 */
package com.belvotia.alumnos.games.core;

import android.os.AsyncTask;

import com.belvotia.alumnos.games.core.model.Game;

public class LoadGameAsyncTask extends AsyncTask<String, Void, Game> {
    private final GameListener listener;
    private final GameManager gameManager;
    private final boolean deleteCurrent;

    public LoadGameAsyncTask(GameManager gameManager, GameListener listener, boolean deleteCurrent) {
        this.gameManager = gameManager;
        this.listener = listener;
        this.deleteCurrent = deleteCurrent;
    }

    @Override
    protected Game doInBackground(String... params) {
        // Only the first id is used; calling execute with no arguments fails the task with this
        // exception.
        if(params.length == 0)
            throw new IllegalArgumentException("Must pass game Id to load as parameter");

        String gameId = params[0];
        return gameManager.load(gameId, deleteCurrent);
    }

    @Override
    protected void onPostExecute(Game game) {
        super.onPostExecute(game);

        if(game != null) {
            listener.onGameSucceededToLoad(game);
        } else {
            listener.onGameFailedToLoad();
        }
    }

    public interface GameListener {

        void onGameSucceededToLoad(Game game);

        void onGameFailedToLoad();
    }
}
