/*
 * Builds a Game from the media store's main game file: the top-level id, book flag and name, then
 * each listed dynamic. Each dynamic's JSON is loaded from its own file and handed to DynamicParser
 * together with its type. Any exception along the way makes parse return null instead of a partial
 * game.
 */
package com.belvotia.alumnos.games.core.parser;

import android.content.ContentValues;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.Game;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses a game. A game is composed of dynamics and other elements.
 */
public class GameParser {

    private GameMediaStore mediaStore;

    public GameParser(GameMediaStore mediaStore) {
        this.mediaStore = mediaStore;
    }

    public Game parse() {

        Game game = null;

        try {
            String jsonObjectContent = mediaStore.getGameFileAsString();
            Log.d(ContentValues.TAG, "Parsing game: " + jsonObjectContent);
            game = new Game();

            JSONObject jsonObject = new JSONObject(jsonObjectContent);

            game.setId(jsonObject.optString("id"));
            game.setBook(jsonObject.optBoolean("book"));
            game.setName(jsonObject.optString("name"));
            // Runs after the id is set, so every dynamic gets the game id. A missing dynamics
            // array causes an exception inside parseDynamics, which produces a null game.
            game.setDynamics(parseDynamics(jsonObject.optJSONArray("dynamics"), game));


        } catch (Exception e) {
            Log.d(ContentValues.TAG, "parse: Error parsing game", e);
            game = null;
        }

        return game;
    }

    private List<Dynamic> parseDynamics(JSONArray dynamics, Game game) throws Exception {

        List<Dynamic> dynamicList = new ArrayList<>();

        for (int i = 0; i < dynamics.length(); i++) {
            JSONObject o = dynamics.getJSONObject(i);
            String dynamicContent = mediaStore.getGameFileAsString(o.getString("json"));
            // The type string must exactly match a DynamicType constant, or valueOf throws and the
            // whole game fails. A dynamic that parses to null is simply left out.
            Dynamic dynamic = DynamicParser.parse(dynamicContent, DynamicType.valueOf(o.getString("type")), mediaStore);
            if (dynamic != null) {
                dynamic.setGameId(game.getId());
                // onInit runs only after the game id has been assigned.
                dynamic.onInit();
                dynamicList.add(dynamic);
            }
        }

        return dynamicList;
    }
}
