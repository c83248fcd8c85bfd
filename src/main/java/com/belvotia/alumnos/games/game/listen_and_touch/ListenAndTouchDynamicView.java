/*
 * Draws the visible elements of a ListenAndTouchDynamic as a grid of tappable images and passes
 * each tap to the dynamic's elementClicked, which decides hit or miss and plays the feedback. show
 * lays out the grid from the container's current size using ListenAndTouchDynamicGridSpecs. Cell
 * and image sizes are stored in fields during layout and read by buildElementView as each item is
 * built.
 */
package com.belvotia.alumnos.games.game.listen_and_touch;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.utils.GameAnimationUtils;
import com.belvotia.alumnos.games.ui.views.DynamicView;

import java.util.List;

public class ListenAndTouchDynamicView extends DynamicView<ListenAndTouchDynamic> {
    private static final String TAG = "ListenAndTouch";

    private LinearLayout itemContainer;

    /**
     * Image size inside each cell; displayItems sets it before any item is built.
     */
    private int itemImageWidth;
    private int itemImageHeight;

    public ListenAndTouchDynamicView(final Context context) {
        super(context, R.layout.view_dynamic_listen_and_touch);
        itemContainer = findViewById(R.id.view_dynamic_item_container);
    }

    @Override
    protected void afterDynamic() {
    }

    @Override
    public void show() {
        Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
        displayItems(getDynamic().getVisibleElements());
    }

    private void onElementClicked(final ImageView imageView, final DynamicElement dynamicElement) {
        ListenAndTouchDynamic dynamicListen = getDynamic();

        // Taps made while audio is playing are dropped, with no animation and no change to the
        // game state.
        if (dynamicListen.isPlayingAudio()) {
            return;
        }

        GameAnimationUtils.clickAnimation(imageView);
        boolean hit = dynamicListen.elementClicked(dynamicElement);
        if (hit) {
            Log.d(TAG, "onElementClicked: hit");
        } else {
            Log.d(TAG, "onElementClicked: not hit");
        }
    }

    private void displayItems(final List<DynamicElement> elements) {
        Log.d(TAG, "displayItems: elements size: " + elements.size());

        // Sizes are read at this moment, so before the container has been laid out both are 0 and
        // every cell would be 0 pixels.
        final int width = itemContainer.getWidth();
        final int height = itemContainer.getHeight();

        Log.d(TAG, "available " + width + "," + height);

        final ListenAndTouchDynamicGridSpecs gridSpecs = ListenAndTouchDynamicGridSpecs.from(elements);

        final int itemWidth = gridSpecs.getItemWidth(width);
        final int itemHeight = gridSpecs.getItemHeight(height);

        Log.d(TAG, "item " + itemWidth + "," + itemHeight);

        // Images take 90% of their cell, leaving a margin: a 333x300 cell holds a 299x270 image.
        itemImageHeight = (int)(itemHeight * 0.9);
        itemImageWidth = (int)(itemWidth * 0.9);

        // Cells fill row by row, left to right. For example, 5 elements in a 1000x600 container
        // give a 3x2 grid of 333x300 cells, with three items in the first row and two in the
        // second. Once the elements run out, the remaining cells stay empty.
        int currentItem = 0;
        for (int r = 0; r < gridSpecs.getRows(); r++) {
            final LinearLayout rowContainer = new LinearLayout(getContext());
            rowContainer.setLayoutParams(new LinearLayout.LayoutParams(width, itemHeight));
            rowContainer.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < gridSpecs.getColumns(); c++) {
                if (currentItem < elements.size()) {
                    final DynamicElement dynamicElement = elements.get(currentItem);
                    final View view = buildElementView(dynamicElement, rowContainer);
                    final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    rowContainer.addView(view);
                    currentItem++;
                }
            }
            itemContainer.addView(rowContainer);
        }
    }

    private View buildElementView(final DynamicElement dynamicElement, final ViewGroup parent) {
        // Passing the row as parent without attaching lets the inflater create layout params of
        // the row's type, which displayItems then resizes before adding the view itself.
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_listen_and_touch_item, parent, false);
        final ImageView imageView = view.findViewById(R.id.view_dynamic_listen_and_touch_item_image);
        imageView.getLayoutParams().height = itemImageHeight;
        imageView.getLayoutParams().width = itemImageWidth;
        Log.d(TAG, "Adding LISTEN IMAGE >" + dynamicElement.getImage() + "< with " + itemImageWidth + "," + itemImageHeight);
        imageView.setImageDrawable(getMediaStore().openGameDrawable(dynamicElement.getImage()));
        // The listener covers the whole item, while the click animation is applied only to the
        // image inside it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onElementClicked(imageView, dynamicElement);
            }
        });
        return view;
    }

}
