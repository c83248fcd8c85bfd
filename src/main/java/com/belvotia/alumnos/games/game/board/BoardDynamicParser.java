/*
 * Builds a BoardDynamic from a JSON object: common fields first, then sounds, life images, chip
 * and dice images, form colours, questions, box frames and special boxes. Keys read with get
 * (lifes, formRgb, formTextRgb, formTextureImage, questions and each question's answers) throw
 * JSONException when missing. Keys read with opt are optional, and optString yields an empty
 * string for an absent key. The object it returns still needs onInit and onStart before play.
 */
package com.belvotia.alumnos.games.game.board;

import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.parser.DynamicParser;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoardDynamicParser extends DynamicParser {

    private static final String TAG = "BoardDynamicParser";

    public static BoardDynamic parse(JSONObject json, GameMediaStore mediaStore) throws JSONException {
        BoardDynamic boardDynamic = new BoardDynamic();
        parseDynamicCommonFields(boardDynamic, json);
        boardDynamic.setDiceSound(parseAudioArray(json.optJSONArray("diceSound")));
        boardDynamic.setGoSound(parseAudioArray(json.optJSONArray("goSound")));
        JSONArray jsonLives = json.getJSONArray("lifes");
        List<String> lifes = new ArrayList<>();
        for (int i = 0; i < jsonLives.length(); i++) {
            lifes.add(jsonLives.getString(i));
        }
        boardDynamic.setLifes(lifes);
        boardDynamic.setChipImage(json.optString("chipImage"));
        boardDynamic.setDiceBackgroundImage(json.optString("diceBackgroundImage"));
        boardDynamic.setFormRgb(json.getString("formRgb"));
        boardDynamic.setFormTextRgb(json.getString("formTextRgb"));
        boardDynamic.setFormTextureImage(json.getString("formTextureImage"));
        boardDynamic.setLifeLostSound(parseAudioArray(json.optJSONArray("lifeLostSound")));
        boardDynamic.setPlayAgainSound(parseAudioArray(json.optJSONArray("playAgainSound")));
        boardDynamic.setQuestions(parseQuestions(json, "questions", mediaStore));
        boardDynamic.setBoxFrames(parseFrameArray(json.optJSONArray("boxFrames")));
        parseSpecials(boardDynamic, json);
        return boardDynamic;
    }

    /**
     * Entries without "from" are ignored. One entry can be both a die box and a jump, for example
     * {"from":5,"to":12,"loselife":true}. A repeated "from" among jumps keeps the last "to",
     * because HashMap.put replaces it. Without a "specials" array, the empty list and map are
     * still set, so isDie and isJump can query them.
     */
    protected static void parseSpecials(BoardDynamic boardDynamic, JSONObject json) throws JSONException {
        JSONArray specials = json.optJSONArray("specials");
        List<Integer> dieBoxes = new ArrayList<>();
        Map<Integer, Integer> jumpMap = new HashMap<>();
        if (specials != null) {
            for (int i = 0; i < specials.length(); i++) {
                JSONObject object = specials.getJSONObject(i);
                if (object.has("from") && object.has("loselife")) {
                    if (object.getBoolean("loselife")) {
                        dieBoxes.add(object.getInt("from"));
                    }
                }
                if (object.has("from") && object.has("to")) {
                    int from = object.getInt("from");
                    int to = object.getInt("to");
                    jumpMap.put(from, to);
                }
            }
        }
        boardDynamic.setDieBoxes(dieBoxes);
        boardDynamic.setJumpBoxes(jumpMap);
    }

    /**
     * Regular questions come first, each with text, ok and initial sounds, and answers. Any
     * "dynamicquestions" entries are appended after them, each keeping its whole JSON object as
     * the game string and getting no answers. The combined list is what BoardDynamic shuffles and
     * cycles through.
     */
    protected static List<DynamicElement> parseQuestions(JSONObject json, String key, GameMediaStore store) throws JSONException {
        JSONArray questions = json.getJSONArray(key);
        List<DynamicElement> elements = new ArrayList<>();
        for (int i = 0; i < questions.length(); i++) {
            DynamicElement element = new DynamicElement();
            JSONObject obj = questions.getJSONObject(i);
            element.setText(obj.optString("text"));
            element.setOkSound(parseAudioArray(obj.optJSONArray("okSound")));
            element.setInitialSound(parseAudioArray(obj.optJSONArray("initialSound")));
            element.setAnswers(parseAnswerArray(obj.getJSONArray("answers")));
            elements.add(element);
        }
        if (json.has("dynamicquestions")) {
            JSONArray dynamicquestions = json.getJSONArray("dynamicquestions");
            for (int i = 0; i < dynamicquestions.length(); i++) {
                DynamicElement element = new DynamicElement();
                JSONObject obj = dynamicquestions.getJSONObject(i);
                element.setGame(obj.toString());
                elements.add(element);
            }
        }
        return elements;
    }

}
