/*
 * Builds a WildCardDynamic from JSON: the common fields first, then optional keys with defaults of
 * false for automatic and speaker, the shared five-second constant for waitSeconds, and 0 for
 * position.
 */
package com.belvotia.alumnos.games.game.wildcard;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.parser.DynamicParser;

import org.json.JSONException;
import org.json.JSONObject;

public class WildCardDynamicParser extends DynamicParser {

    public static Dynamic parse(JSONObject obj) throws JSONException {
        WildCardDynamic dynamic = new WildCardDynamic();

        parseDynamicCommonFields(dynamic, obj);
        dynamic.setAutomatic(obj.optBoolean("automatic", false));
        dynamic.setSpeaker(obj.optBoolean("speaker", false));
        dynamic.setWaitSeconds(obj.optInt("waitSeconds", WildCardDynamic.DEFAULT_WAITING_TIME));
        dynamic.setPosition(obj.optInt("position", 0));
        // org.json's optString returns an empty string when the key is missing; the view treats an
        // empty name as no image.
        dynamic.setNextImage(obj.optString("nextImage"));
        return dynamic;
    }
}
