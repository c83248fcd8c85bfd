/*
 * Turns the JSON text of one dynamic into a Dynamic object. It first normalises JSON nulls, then
 * hands the parsed object to the game-specific parser chosen by the DynamicType. The protected
 * static helpers build the pieces shared across dynamics: common fields, element lists, and audio,
 * frame and answer arrays. Absent optional keys fall back to empty strings or empty lists.
 * Required keys, such as frame coordinates and answer fields, throw JSONException when missing.
 */
package com.belvotia.alumnos.games.core.parser;

import android.util.Log;

import com.belvotia.alumnos.games.core.model.Answer;
import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.Frame;
import com.belvotia.alumnos.games.core.model.GameAudio;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;
import com.belvotia.alumnos.games.game.board.BoardDynamicParser;
import com.belvotia.alumnos.games.game.connect.ConnectDynamicParser;
import com.belvotia.alumnos.games.game.differences.DifferencesDynamicParser;
import com.belvotia.alumnos.games.game.drag_to_container.DragAndDropDynamicParser;
import com.belvotia.alumnos.games.game.explore.ExploreDynamicParser;
import com.belvotia.alumnos.games.game.fill_the_gap.FillTheGapDynamicParser;
import com.belvotia.alumnos.games.game.grid.GridDynamicParser;
import com.belvotia.alumnos.games.game.listen_and_touch.ListenAndTouchDynamicParser;
import com.belvotia.alumnos.games.game.memory.MemoryDynamicParser;
import com.belvotia.alumnos.games.game.paint.PaintDynamicParser;
import com.belvotia.alumnos.games.game.wildcard.WildCardDynamicParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class DynamicParser {

    private static final String TAG = "DynamicParser";

    /**
     * Returns null when the text is not valid JSON or the chosen parser throws JSONException, and
     * GameParser leaves such dynamics out.
     */
    public static Dynamic parse(String jsonContent, DynamicType type, GameMediaStore mediaStore) {
        Dynamic dynamic = null;
        try {
            Log.d(TAG, "Parsing dynamic: " + jsonContent);
            // Every null value (after ":", "[" or ",") becomes an empty string literal, so JSON
            // nulls read as "" through the opt getters and never as the word "null".
            JSONObject object = new JSONObject(jsonContent.replaceAll("([:\\[,]\\s*)null(?=\\s*[,\\]}])", "$1\"\""));

            // WILDCARD and any type without its own case go to the wildcard parser, and only BOARD
            // also receives the media store.
            switch (type) {
                case PAINT:
                    dynamic = PaintDynamicParser.parse(object);
                    break;
                case EXPLORE:
                    dynamic = ExploreDynamicParser.parse(object);
                    break;
                case DRAGCONTAINER:
                    dynamic = DragAndDropDynamicParser.parse(object);
                    break;
                case LISTEN:
                    dynamic = ListenAndTouchDynamicParser.parse(object);
                    break;
                case CONNECT:
                    dynamic = ConnectDynamicParser.parse(object);
                    break;
                case MEMORY:
                    dynamic = MemoryDynamicParser.parse(object);
                    break;
                case DIFFERENCES:
                    dynamic = DifferencesDynamicParser.parse(object);
                    break;
                case FILLTHEGAP:
                    dynamic = FillTheGapDynamicParser.parse(object);
                    break;
                case GRID:
                    dynamic = GridDynamicParser.parse(object);
                    break;
                case BOARD:
                    dynamic = BoardDynamicParser.parse(object,mediaStore);
                    break;
                case WILDCARD:
                default:
                    dynamic = WildCardDynamicParser.parse(object);
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "Error while parsing dynamic", e);
        }

        return dynamic;
    }

    /**
     * Uses the opt getters, so absent string keys become empty strings and absent sound arrays
     * become empty lists rather than null.
     */
    protected static void parseDynamicCommonFields(Dynamic dynamic, JSONObject object) throws JSONException {
        dynamic.setId(object.optString("id"));
        dynamic.setName(object.optString("name"));
        dynamic.setBackgroundImage(object.optString("backgroundImage"));
        dynamic.setRgb(object.optString("rgb"));
        dynamic.setTextureImage(object.optString("textureImage"));
        dynamic.setOkSound(parseAudioArray(object.optJSONArray("okSound")));
        dynamic.setErrorSound(parseAudioArray(object.optJSONArray("errorSound")));
        dynamic.setInitialSound(parseAudioArray(object.optJSONArray("initialSound")));
        dynamic.setFinalSound(parseAudioArray(object.optJSONArray("finalSound")));

        Log.d(TAG, "Commong fields parsed: " + dynamic);

    }

    /**
     * The named array must exist, or getJSONArray throws. Missing id, image, container and colour
     * keys become empty strings. shadowImage alone stays null when absent, but a JSON null for it
     * arrives as an empty string because parse rewrote it. Text, answers, the game string and the
     * selection-order flag are not read here.
     */
    protected static List<DynamicElement> parseDynamicElements(JSONObject object, String elements) throws JSONException {
        JSONArray jsonItems = object.getJSONArray(elements);
        List<DynamicElement> list = new ArrayList<>();

        for (int i = 0; i < jsonItems.length(); i++) {
            DynamicElement e = new DynamicElement();

            JSONObject jsonElement = jsonItems.getJSONObject(i);

            e.setId(jsonElement.optString("id"));

            e.setImage(jsonElement.optString("image"));

            e.setInitialSound(parseAudioArray(jsonElement.optJSONArray("initialSound")));

            e.setOkSound(parseAudioArray(jsonElement.optJSONArray("okSound")));

            e.setErrorSound(parseAudioArray(jsonElement.optJSONArray("errorSound")));

            e.setShadowImage(jsonElement.optString("shadowImage", null));

            e.setContainerId(jsonElement.optString("container"));

            e.setColourId(jsonElement.optString("colour"));

            e.setHide(jsonElement.optBoolean("hide"));

            e.setFrames(parseFrameArray(jsonElement.optJSONArray("frames")));

            list.add(e);
        }

        return list;
    }

    /**
     * A missing array gives an empty list. Entries pass through parseAudio, so an empty string,
     * including a JSON null rewritten by parse, is added as a null element rather than skipped.
     */
    protected static List<GameAudio> parseAudioArray(JSONArray array) throws JSONException {
        List<GameAudio> audios = new ArrayList<>();

        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                audios.add(parseAudio(array.getString(i)));
            }
        }

        return audios;
    }
    protected static List<Frame> parseFrameArray(JSONArray array) throws JSONException {
        List<Frame> frames = new ArrayList<>();

        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                frames.add(parseFrame(array.getJSONObject(i)));
            }
        }

        return frames;
    }

    /**
     * Answers are shuffled before they are returned, so their order differs from the JSON and from
     * call to call.
     */
    protected static List<Answer> parseAnswerArray(JSONArray array) throws JSONException{

        List<Answer> answers = new ArrayList<>();


        if(array != null) {
            for (int i = 0; i < array.length(); i++) {
                answers.add(parseAnswer(array.getJSONObject(i)));
            }
        }

        Collections.shuffle(answers);

        return answers;
    }

    /**
     * Null or empty names yield null instead of a clip.
     */
    protected static GameAudio parseAudio(String name) {
        GameAudio audio = null;

        if (name != null && !name.isEmpty()) {
            audio = GameAudio.newAudio(name);
        }

        return audio;

    }

    /**
     * The JSON keys x1, y1, x2, y2 map to the corners (x0, y0) and (x1, y1). For example,
     * {"x1":10,"y1":20,"x2":50,"y2":60} gives a frame 40 wide and 40 high. A missing or
     * non-numeric key throws JSONException.
     */
    protected static Frame parseFrame(JSONObject jsonObject) throws JSONException{
        Log.d(TAG,"Parsing frame " + jsonObject);
        return Frame.newFrame(jsonObject.getInt("x1"),
                jsonObject.getInt("y1"),
                jsonObject.getInt("x2"),
                jsonObject.getInt("y2"));
    }

    /**
     * Both image and correct are required, and a missing key throws JSONException.
     */
    protected static Answer parseAnswer(JSONObject jsonObject) throws JSONException{
        Log.d(TAG,"Parsing answer " + jsonObject);
        return Answer.newAnswer(jsonObject.getString("image"),jsonObject.getBoolean("correct"));
    }
}
