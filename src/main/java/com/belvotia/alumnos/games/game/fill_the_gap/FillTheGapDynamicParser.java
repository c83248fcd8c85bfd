/*
 * Builds a FillTheGapDynamic from JSON: the common fields first, then the draggable and container
 * lists, then the sorted flag and the origin position. Each entry of draggableElements yields a
 * piece and a gap linked by id, while each entry of fuzzyElements yields a piece with no gap.
 */
package com.belvotia.alumnos.games.game.fill_the_gap;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.parser.DynamicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FillTheGapDynamicParser extends DynamicParser {
    public static FillTheGapDynamic parse(JSONObject json) throws JSONException {
        FillTheGapDynamic dynamic = new FillTheGapDynamic();
        parseDynamicCommonFields(dynamic, json);
        parseDraggablesAndContainers(dynamic, json);
        // optBoolean and optString give false and an empty string when the key is absent.
        dynamic.setSorted(json.optBoolean("sorted"));
        dynamic.setOriginPosition(json.optString("originPosition"));

        return dynamic;
    }

    protected static void parseDraggablesAndContainers(FillTheGapDynamic dynamic, JSONObject json) throws JSONException {
        List<DynamicElement> draggables = new ArrayList<>();
        List<DynamicElement> containers = new ArrayList<>();

        // getJSONArray throws JSONException when the key is missing or is not an array, so both
        // arrays must be present, though either may be empty.
        JSONArray array = json.getJSONArray("draggableElements");
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);

            DynamicElement draggable = new DynamicElement();

            // One timestamp gives both ids, so a piece and its gap differ only in the -D or -C
            // suffix, and isHit matches the gap's id against the piece's containerId.
            String uniqueId = System.nanoTime() + "";
            String draggableId = uniqueId + "-D";
            String containerId = uniqueId + "-C";
            draggable.setId(draggableId);
            draggable.setImage(o.optString("image1"));
            draggable.setInitialSound(parseAudioArray(o.optJSONArray("initialSound")));
            draggable.setOkSound(parseAudioArray(o.optJSONArray("okSound")));
            draggable.setErrorSound(parseAudioArray(o.optJSONArray("errorSound")));
            draggable.setContainerId(containerId);

            draggables.add(draggable);

            DynamicElement container = new DynamicElement();
            container.setId(containerId);
            container.setImage(o.optString("image2"));
            container.setFrames(parseFrameArray(o.optJSONArray("frames")));
            containers.add(container);
        }

        // Pieces from this array get no containerId, so onInit leaves them out of the pending list
        // and isHit never matches them to a gap.
        JSONArray fuzzyArray = json.getJSONArray("fuzzyElements");
        for (int i = 0; i < fuzzyArray.length(); i++) {
            JSONObject o = fuzzyArray.getJSONObject(i);

            DynamicElement draggable = new DynamicElement();
            String draggableId = System.nanoTime() + "-D";
            draggable.setId(draggableId);
            draggable.setImage(o.optString("image"));
            draggable.setInitialSound(parseAudioArray(o.optJSONArray("initialSound")));
            draggable.setOkSound(parseAudioArray(o.optJSONArray("okSound")));
            draggable.setErrorSound(parseAudioArray(o.optJSONArray("errorSound")));

            draggables.add(draggable);
        }

        // Paired pieces come first in the list, followed by the extra pieces; the container list
        // keeps the order of draggableElements.
        dynamic.setDraggableElements(draggables);
        dynamic.setContainerElements(containers);
    }
}
