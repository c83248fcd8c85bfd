package com.belvotia.alumnos.games.game.explore;

import android.util.Log;

import com.belvotia.alumnos.games.core.parser.DynamicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreDynamicParser extends DynamicParser {

    /**
     * "listen" defaults to false when absent. A "counter" object needs "position" and "type", and
     * may carry "elements" as image names, which an IMAGES counter needs. Any failure inside it
     * turns the counter off instead of failing the parse.
     */
    public static ExploreDynamic parse(JSONObject jsonObject) throws JSONException {
        ExploreDynamic dynamic = new ExploreDynamic();

        parseDynamicCommonFields(dynamic, jsonObject);
        dynamic.setElements(parseDynamicElements(jsonObject, "elements"));

        dynamic.setListen(jsonObject.optBoolean("listen"));
        if (jsonObject.has("counter")) {
            try {
                // Set first so the catch below can revert it. Counter fields parsed before a
                // failure stay set.
                dynamic.setCounter(true);
                JSONObject counter = jsonObject.getJSONObject("counter");
                dynamic.setCounterPosition(counter.getString("position"));
                dynamic.setCounterType(counter.getString("type"));
                if (counter.has("elements") || "IMAGES".equals(dynamic.getCounterType())) {
                    JSONArray counterImages = counter.getJSONArray("elements");
                    List<String> counterImageList = new ArrayList<>();
                    for (int i = 0; i < counterImages.length(); i++) {
                        counterImageList.add(counterImages.getString(i));
                    }
                    dynamic.setCounterImages(counterImageList);
                }
            } catch (Exception e) {
                Log.e("ExploreDynamicParser", "Error: " + e.getMessage());
                dynamic.setCounter(false);
            }
        } else {
            dynamic.setCounter(false);
        }

        return dynamic;
    }
}
