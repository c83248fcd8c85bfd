/*
 * Draws a grid game. There is one row per sentence, and each column holds that position's elements
 * from all sentences in random order. A row of indicators marks the next position to tap. Clicks
 * are ignored while audio plays and otherwise go to GridDynamic.elementClicked. An accepted tap
 * lights that item's frame and moves the indicator, and when a sentence is completed the frames
 * and indicator reset two seconds later. The layout is built once, in afterDynamic.
 */
package com.belvotia.alumnos.games.game.grid;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GridDynamicView extends DynamicView<GridDynamic> {
    private static final String TAG = "Grid";

    /**
     * Looked up in field initializers, which run after the superclass constructor has been given
     * the grid layout.
     */
    private LinearLayout itemContainer = findViewById(R.id.view_dynamic_item_container);
    private LinearLayout indicatorContainer = findViewById(R.id.view_dynamic_indicator_container);

    public GridDynamicView(Context context) {
        super(context, R.layout.view_dynamic_grid);
    }

    @Override
    protected void afterDynamic() {
        displayItems(getDynamic().getSentenceElements());
    }

    @Override
    public void show() {
        GridDynamic dynamic = getDynamic();
        Log.d(TAG, "show " + dynamic.getType() + " " + dynamic.getName());

    }



    private void onElementClicked(View itemView, DynamicElement element) {
        GridDynamic dynamic = getDynamic();
        Log.d(TAG, "onElementClicked: playing: " + dynamic.isPlayingAudio());
        // Taps during audio playback are dropped without counting as errors.
        if (dynamic.isPlayingAudio()) {
            return;
        }
        if (dynamic.elementClicked(element)) {
            Log.d(TAG, "onElementClicked: hit");
            ImageView frameImage = itemView.findViewById(R.id.view_dynamic_grid_frame_image);
            frameImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getFrameImageOn()));
            // After an accepted tap, sentence is full again only if elementClicked just loaded the
            // next sentence, and empty only if the game finished; both cases mean a sentence was
            // completed.
            if (dynamic.getSentenceSize() == dynamic.getSentence().size() || dynamic.getSentence().size() == 0) {
                // A Handler built without arguments posts to the current thread's looper, here the
                // UI thread that delivered the click, so run may touch the views.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        for (int i = 0; i < itemContainer.getChildCount(); i++) {
                            LinearLayout row = (LinearLayout) itemContainer.getChildAt(i);
                            for (int j = 0; j < row.getChildCount(); j++) {
                                View itemView = row.getChildAt(j);
                                ImageView frameImage = itemView.findViewById(R.id.view_dynamic_grid_frame_image);
                                frameImage.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getFrameImage()));

                            }
                        }

                        // Points the indicator back at the first position for the new sentence.
                        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                            View view = indicatorContainer.getChildAt(i);
                            ImageView indicator = view.findViewById(R.id.view_dynamic_grid_item_image);
                            indicator.setVisibility(i == 0 ? VISIBLE : INVISIBLE);
                        }

                    }
                }, 2000);
            } else {
                for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
                    View view = indicatorContainer.getChildAt(i);
                    ImageView indicator = view.findViewById(R.id.view_dynamic_grid_item_image);
                    // Shows the indicator at the number of elements already tapped: with
                    // sentenceSize 4 and 3 left, index 1 is visible.
                    indicator.setVisibility(i == (dynamic.getSentenceSize() - dynamic.getSentence().size()) ? VISIBLE : INVISIBLE);
                }
            }

        } else {
            Log.d(TAG, "onElementClicked: not hit");
        }
    }

    private void displayItems(List<DynamicElement> elements) {
        Log.d(TAG, "displayItems: elements size: " + elements.size());

        // One indicator per position in a sentence; only the first starts visible.
        for (int i = 0; i < getDynamic().getSentenceSize(); i++) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_grid_indicator, indicatorContainer, false);
            ImageView indicator = view.findViewById(R.id.view_dynamic_grid_item_image);
            indicator.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getIndicator()));
            if (i > 0) indicator.setVisibility(INVISIBLE);
            indicatorContainer.addView(view);
        }


        int index = 0;
        List<DynamicElement> placed = new ArrayList<>();
        for (int i = 0; i < getDynamic().getSentences(); i++) {
            LinearLayout row = new LinearLayout(getContext());
            // Equal weight gives every row the same share of the container.
            row.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int j = 0; j < getDynamic().getSentenceSize(); j++) {
                if (index < elements.size()) {
                    // Candidates for column j are the j-th elements of all sentences not yet
                    // placed. As long as elements are distinct, each column therefore holds every
                    // sentence's j-th element once, in random order; with sentences A and B,
                    // column 0 gets A0 and B0 in some order.
                    List<DynamicElement> candidates = new ArrayList<>();
                    for (int k = 0; k < getDynamic().getSentences(); k++) {
                        DynamicElement e = elements.get(k * getDynamic().getSentenceSize() + j);
                        if (!placed.contains(e)) candidates.add(e);
                    }
                    Collections.shuffle(candidates);
                    placed.add(candidates.get(0));
                    row.addView(buildElementView(candidates.get(0), row));
                    index++;
                }
            }
            itemContainer.addView(row);
        }
    }

    private View buildElementView(DynamicElement element, ViewGroup parent) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_grid_item, parent, false);
        ImageView gridItem = view.findViewById(R.id.view_dynamic_grid_item_image);
        ImageView frameItem = view.findViewById(R.id.view_dynamic_grid_frame_image);
        gridItem.setImageDrawable(getMediaStore().openGameDrawable(element.getImage()));
        frameItem.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getFrameImage()));
        // The listener's view is this inflated item, so onElementClicked lights the frame of the
        // item that was tapped.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onElementClicked(view, element);
            }
        });
        return view;
    }
}
