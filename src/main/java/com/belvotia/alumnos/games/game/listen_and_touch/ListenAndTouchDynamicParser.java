/*
 * Builds a ListenAndTouchDynamic from its JSON description: first the shared dynamic fields, then
 * the random flag, the target and distractor lists, and how many of each to show.
 */
package com.belvotia.alumnos.games.game.listen_and_touch;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.parser.DynamicParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ListenAndTouchDynamicParser extends DynamicParser {

    public static Dynamic parse(final JSONObject dynamicObject) throws JSONException {
        final ListenAndTouchDynamic listenDynamic = new ListenAndTouchDynamic();
        parseDynamicCommonFields(listenDynamic, dynamicObject);
        // A missing random flag reads as false, while missing counts make getInt throw a
        // JSONException.
        listenDynamic.setRandom(dynamicObject.optBoolean("random"));
        listenDynamic.setSelectableElements(parseDynamicElements(dynamicObject, "selectableElements"));
        listenDynamic.setSelectableElementsCount(dynamicObject.getInt("selectableElementsCount"));
        listenDynamic.setFuzzyElements(parseDynamicElements(dynamicObject, "fuzzyElements"));
        listenDynamic.setFuzzyElementsCount(dynamicObject.getInt("fuzzyElementsCount"));
        return listenDynamic;
    }

}
