/*
 * Fetches a game zip over HTTP through a Retrofit service and hands back its byte stream. The
 * constructor builds the service proxy once. Each openGameZip call runs the request synchronously
 * on the calling thread. Network failures and unsuccessful responses are logged and turn into
 * null.
 */
package com.belvotia.alumnos.games.core.repository;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;

public class DefaultGameDataSource implements GameDataSource {

    private GameService gameService;

    public DefaultGameDataSource(Retrofit retrofit) {
        gameService = retrofit.create(GameService.class);
    }

    @Override
    public InputStream openGameZip(String gameId) {
        try {
            // execute() blocks until the response arrives, and connection failures surface here as
            // IOException.
            Response<ResponseBody> response = gameService.getGameZip(gameId).execute();
            if (response.isSuccessful()) {
                // The stream reads the body straight from the connection and stays open until the
                // caller closes it; uncompressGameFile closes it when done.
                return response.body().byteStream();
            } else {
                // An unsuccessful code, such as 404, is thrown so the catch below logs it like a
                // network failure.
                throw new IOException("Received invalid response code: " + response.code() + " message: " + response.message());
            }
        } catch (IOException exception) {
            Log.e(TAG, "Can't open zip with gameId " + gameId + " --- " + exception.getMessage(), exception);
        }

        return null;
    }

    public interface GameService {

        @GET("api/Alumnes/GetGame/{gameId}")
        Call<ResponseBody> getGameZip(@Path("gameId") String gameId);
    }
}
