/*
 * Builds a GridDynamic from JSON. The common fields come first, then the frame images and
 * indicator, then the sentences. The sentences are flattened into one element list, with a running
 * id and each sentence's initial sounds on its first element.
 */
package com.belvotia.alumnos.games.game.grid;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.parser.DynamicParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridDynamicParser extends DynamicParser {

    public static Dynamic parse(JSONObject json) throws JSONException {
        GridDynamic gridDynamic = new GridDynamic();

        parseDynamicCommonFields(gridDynamic, json);

        // These three keys are read with optString, so a missing key does not throw, unlike the
        // required sentences array below.
        gridDynamic.setFrameImage(json.optString("frameImage"));
        gridDynamic.setFrameImageOn(json.optString("frameImageOn"));
        gridDynamic.setIndicator(json.optString("indicator"));

        parseSentences(gridDynamic, json);

        return gridDynamic;
    }

    protected static void parseSentences(GridDynamic dynamic, JSONObject json) throws JSONException {
        JSONArray jsonArray = json.getJSONArray("sentences");
        dynamic.setSentences(jsonArray.length());

        List<DynamicElement> elements = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonSentence = jsonArray.getJSONObject(i);
            JSONArray initialSounds = jsonSentence.optJSONArray("initialSound");
            JSONArray sentence = jsonSentence.getJSONArray("elements");
            // Set once per sentence, so the stored size is that of the last sentence; GridDynamic
            // slices the flat list with this single size, so every sentence is expected to have
            // the same length.
            dynamic.setSentenceSize(sentence.length());

            for (int j = 0; j < sentence.length(); j++) {
                DynamicElement e = new DynamicElement();
                // Ids count across all sentences: with two sentences of 3, the second sentence's
                // elements get ids 3, 4 and 5.
                e.setId(elements.size() + "");
                String filename = sentence.getString(j);
                // Only the first element of a sentence carries its initial sounds, which
                // GridDynamic reads back through that element.
                if (j == 0) {
                    e.setInitialSound(parseAudioArray(initialSounds));
                }

                e.setImage(filename);

                elements.add(e);

            }
        }

        dynamic.setSentenceElements(elements);
    }

}
