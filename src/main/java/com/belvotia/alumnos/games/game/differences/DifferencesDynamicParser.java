/*
 * Builds a DifferencesDynamic from JSON: the common dynamic fields, the elements list, the wait
 * time and the master image, plus optional counter settings.
 */
package com.belvotia.alumnos.games.game.differences;

import android.util.Log;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.parser.DynamicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DifferencesDynamicParser extends DynamicParser {

    public static DifferencesDynamic parse(JSONObject jsonObject) throws JSONException {

        DifferencesDynamic differencesDynamic = new DifferencesDynamic();
        parseDynamicCommonFields(differencesDynamic, jsonObject);

        // elements
        List<DynamicElement> elements = parseDynamicElements(jsonObject, "elements");
        differencesDynamic.setElements(elements);

        // waitSeconds defaults to 5 when the key is missing or cannot be read as a number.
        differencesDynamic.setWaitSeconds(jsonObject.optInt("waitSeconds", 5));
        differencesDynamic.setInitialImage(jsonObject.optString("initialImage"));
        // Any failure while reading the counter, such as a missing position or type, turns the
        // counter off but keeps whatever counter settings were already stored. An IMAGES counter
        // without an elements array reaches getJSONArray and throws, so it also ends with the
        // counter off.
        if (jsonObject.has("counter")) {
            try {
                differencesDynamic.setCounter(true);
                JSONObject counter = jsonObject.getJSONObject("counter");
                differencesDynamic.setCounterPosition(counter.getString("position"));
                differencesDynamic.setCounterType(counter.getString("type"));
                // The counter element list is optional, except for an IMAGES counter, which shows
                // its images. Without it, counterImages is left unset.
                if (counter.has("elements") || "IMAGES".equals(differencesDynamic.getCounterType())) {
                    JSONArray counterElements = counter.getJSONArray("elements");
                    List <String> counterImages = new ArrayList<>();
                    // Each array entry is read as a string image reference, in array order.
                    for (int i = 0; i < counterElements.length(); i++) {
                        counterImages.add(counterElements.getString(i));
                    }
                    differencesDynamic.setCounterImages(counterImages);
                }
            } catch (Exception ex) {
                Log.e("ExploreDynamicParser", "Error: " + ex.getMessage(), ex);
                differencesDynamic.setCounter(false);
            }
        } else {
            differencesDynamic.setCounter(false);
        }

        return differencesDynamic;
    }
}
