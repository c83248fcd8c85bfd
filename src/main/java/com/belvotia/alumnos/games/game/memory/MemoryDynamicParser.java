package com.belvotia.alumnos.games.game.memory;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.parser.DynamicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a MemoryDynamic from JSON. The elements come from an "elements" array of image1/image2
 * objects.
 */
public class MemoryDynamicParser extends DynamicParser {

	/**
	 * Parses a {@link MemoryDynamic} from a {@link JSONObject JSON object}
	 * 
	 * @param obj
	 *            json object to parse
	 * @return the domain object
	 * @throws JSONException
	 */
	public static MemoryDynamic parse(final JSONObject obj) throws JSONException {
		final MemoryDynamic model = new MemoryDynamic();
		parseDynamicCommonFields(model, obj);

        // random and firstImageAlwaysFirst default to false when absent. pairCount and
        // reverseImage are required, and getInt/getString throw JSONException if they are missing.
        model.setRandom(obj.optBoolean("random"));
		model.setPairCount(obj.getInt("pairCount"));
		model.setReverseImage(obj.getString("reverseImage"));
		model.setFirstImageAlwaysFirst(obj.optBoolean("firstImageAlwaysFirst"));
		model.setElementsAvailable(parseElementsAvailableDynamicElements(obj, "elements"));
		return model;
	}

	/**
	 * Parses the {@link DynamicElement elements} of a {@link JSONObject JSON
	 * object} from its array of elements
	 * 
	 * @param obj
	 *            json object to parse
	 * @param key
	 *            name of the elements array inside the {@code JSON object}
	 * @return list of elements
	 * @throws JSONException
	 */
	protected static List<DynamicElement> parseElementsAvailableDynamicElements(final JSONObject obj, final String key)
			throws JSONException {
		// A missing "elements" array throws, and so does any entry that is not a JSON object.
		final JSONArray jsonElements = obj.getJSONArray(key);
		final List<DynamicElement> elements = new ArrayList<>();
		for (int index = 0; index < jsonElements.length(); index++) {
			final DynamicElement element = new DynamicElement();
			final JSONObject jsonElement = jsonElements.getJSONObject(index);
			// Id and image both come from image1. optString yields an empty string when the key is
			// absent.
			element.setId(jsonElement.optString("image1"));
			element.setImage(jsonElement.optString("image1"));
			element.setAudioBySelectionOrder(jsonElement.optBoolean("audioBySelectionOrder"));
			element.setInitialSound(parseAudioArray(jsonElement.optJSONArray("initialSound")));
			element.setOkSound(parseAudioArray(jsonElement.optJSONArray("okSound")));
			element.setErrorSound(parseAudioArray(jsonElement.optJSONArray("errorSound")));

			/* check if is a Dual behaviour */
			if (jsonElement.has("image2")) {
				element.setContainerId(jsonElement.optString("image2"));
			} else {
				element.setContainerId(jsonElement.optString("image1"));
            }

			elements.add(element);
		}
		return elements;
	}
}
