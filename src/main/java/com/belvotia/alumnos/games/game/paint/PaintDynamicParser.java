/*
 * Builds a PaintDynamic from a JSON object: the shared dynamic fields first, then the element list
 * from "elements" and the colour list from "colours"; paint order is set later, when onInit
 * shuffles the elements.
 */
package com.belvotia.alumnos.games.game.paint;

import com.belvotia.alumnos.games.core.parser.DynamicParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PaintDynamicParser extends DynamicParser {

    public static PaintDynamic parse(JSONObject obj) throws JSONException {
        PaintDynamic dynamic = new PaintDynamic();

        parseDynamicCommonFields(dynamic, obj);
        dynamic.setElements(parseDynamicElements(obj, "elements"));
        dynamic.setColours(parseDynamicElements(obj, "colours"));
        return dynamic;
    }
}
