/*
 * Builds a drag-to-container dynamic from its JSON object: the shared dynamic fields first, then
 * the container and draggable element lists, then the ordering and layout settings.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import com.belvotia.alumnos.games.core.parser.DynamicParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DragAndDropDynamicParser extends DynamicParser{
    public static DragToContainerDynamic parse(JSONObject dynamicObject) throws JSONException {
        DragToContainerDynamic dynamic = new DragToContainerDynamic();
        parseDynamicCommonFields(dynamic, dynamicObject);
        dynamic.setContainerElements(parseDynamicElements(dynamicObject, "containerElements"));
        dynamic.setDraggableElements(parseDynamicElements(dynamicObject, "draggableElements"));
        // optBoolean yields false when a key is absent, so random ordering and sorted mode stay
        // off unless the JSON turns them on.
        dynamic.setRandomContainers(dynamicObject.optBoolean("randomContainers"));
        dynamic.setRandomDraggables(dynamicObject.optBoolean("randomDraggables"));
        dynamic.setSorted(dynamicObject.optBoolean("sorted"));
        dynamic.setContainersPosition(dynamicObject.optString("containersPosition"));
        return dynamic;
    }
}
