/*
 * Plays g_listen. The item pictures are gathered in view order and paired with the visible
 * elements by index, so an element's picture is pictures.get(shown.indexOf(element)). Tapping a
 * fuzzy element's picture must cost one error sound, and tapping the selectable elements in list
 * order finishes the game. A second test rewrites the stored dynamic with 8 and then 11 copies of
 * the fuzzy element and checks that every picture is laid out.
 */
package com.belvotia.alumnos.games.game.listen_and_touch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ImageView;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.GamePlay;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenAndTouchTest {
    /** Touches a picture no sound names, then each picture in the order the sounds name them. */
    @Test
    public void touchesThePicturesTheSoundsName() {
        GamePlay play = GamePlay.start("g_listen");
        ListenAndTouchDynamicView view = play.view();
        // The pictures, shown in the order of the visible elements.
        List<View> pictures = new ArrayList<>();
        // Other ImageViews are skipped by their id, so only item pictures line up with the visible
        // elements.
        for (ImageView image : GamePlay.find(view, ImageView.class)) {
            if (image.getId() == R.id.view_dynamic_listen_and_touch_item_image) {
                pictures.add(image);
            }
        }
        // The pairing relies on picture i showing visible element i.
        List<DynamicElement> shown = view.getDynamic().getVisibleElements();
        int sounds = play.sounds;
        // If the element is not shown, indexOf returns -1 and get throws.
        View fuzzy = pictures.get(shown.indexOf(view.getDynamic().getFuzzyElements().get(0)));
        play.tap(fuzzy, fuzzy.getWidth() / 2f, fuzzy.getHeight() / 2f);
        assertEquals("the error sound", sounds + 1, play.sounds);
        // The sounds name the selectable elements in their order (the test reads what a child hears).
        for (DynamicElement named : new ArrayList<>(view.getDynamic().getSelectableElements())) {
            View picture = pictures.get(shown.indexOf(named));
            play.tap(picture, picture.getWidth() / 2f, picture.getHeight() / 2f);
        }
        assertEquals(new JsonParser().parse("{g_listen: true, games: {g_listen_d1: 1}, g_listen_d1: true}"), play.stats());
    }

    /** Rounds of 10 and of 13 pictures show every picture. */
    @Test
    public void showsEveryPictureOfALargeRound() throws IOException {
        // This is the dynamic as the first start stored it among the app's files. The later starts
        // read the rewritten copy.
        Path dynamic = RuntimeEnvironment.getApplication().getFilesDir().toPath().resolve("games/g_listen/d1.json");
        GamePlay.start("g_listen");
        String json = new String(Files.readAllBytes(dynamic), UTF_8);
        // The 8 fuzzy elements plus the 2 named ones make a round of 10, and 11 make 13, hence
        // fuzzy + 2 pictures.
        for (int fuzzy : new int[]{8, 11}) {
            // Copies without an id, all showing the same image, take the place of the single f1
            // element.
            String elements = String.join(", ", Collections.nCopies(fuzzy, "{\"image\": \"i/f1.png\"}"));
            // Both edits start from the original json, so the second round replaces f1 afresh
            // instead of editing the first round's output.
            Files.write(dynamic, json.replace("{\"id\": \"f1\", \"image\": \"i/f1.png\"}", elements)
                    .replace("\"fuzzyElementsCount\": 1", "\"fuzzyElementsCount\": " + fuzzy).getBytes(UTF_8));
            View items = GamePlay.start("g_listen").view().findViewById(R.id.view_dynamic_item_container);
            // For example, 11 fuzzy elements must give 13 images under the item container.
            assertEquals(fuzzy + 2, GamePlay.find(items, ImageView.class).size());
        }
    }
}
