package com.belvotia.alumnos.games.game.connect;

import com.belvotia.alumnos.games.core.parser.DynamicParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectDynamicParser extends DynamicParser {
    /**
     * Both element lists are required. Absent flags read as false; a missing originPosition reads
     * as "", which gets the east view.
     */
    public static ConnectDynamic parse(JSONObject dynamicObject) throws JSONException {
        ConnectDynamic dynamic = new ConnectDynamic();
        parseDynamicCommonFields(dynamic, dynamicObject);
        dynamic.setOriginElements(parseDynamicElements(dynamicObject, "originElements"));
        dynamic.setDestinationElements(parseDynamicElements(dynamicObject, "destinationElements"));
        dynamic.setOriginPosition(dynamicObject.optString("originPosition"));
        dynamic.setOriginOneLine(dynamicObject.optBoolean("originOneLine"));
        dynamic.setDestinationOneLine(dynamicObject.optBoolean("destinationOneLine"));
        return dynamic;
    }
}
