/*
 * Lays out the dealt elements of a MemoryDynamic as a grid of flip cards and runs the turn-by-turn
 * pair matching. show builds one horizontal row per grid row from MemoryDynamicGridSpecs; each
 * card is inflated by buildElementView and kept in images under its element id. A click on a
 * face-down card flips it. The first card of a pair is stored in elementToMatch and its initial
 * audio is played. The second card gets a flip listener, and when its animation ends checkMatch
 * either records the pair in the dynamic or flips both cards back after a delay. elementToMatch is
 * the state carried between clicks.
 */
package com.belvotia.alumnos.games.game.memory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvotia.alumnos.R;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.ui.views.DynamicView;
import com.belvotia.alumnos.games.ui.views.EasyFlipView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MemoryDynamicView extends DynamicView<MemoryDynamic> {
	private static final String TAG = "Memory";

	private Map<String, EasyFlipView> images;
	private LinearLayout itemContainer;

	/**
	 * Card image size is 90% of the grid cell, set in displayItems before buildElementView reads
	 * it; a 300 by 400 cell gives 270 by 360.
	 */
	private int itemImageWidth;
	private int itemImageHeight;

	/**
	 * First card of the pair in progress, or null when none is pending; set on the first click and
	 * cleared in checkMatch.
	 */
	private DynamicElement elementToMatch;

	public MemoryDynamicView(final Context context) {
		super(context, R.layout.view_dynamic_memory);
		images = new HashMap<>();
		itemContainer = findViewById(R.id.view_dynamic_item_container);

		/** no audio support at current **/
		getAudioButton().setVisibility(INVISIBLE);
	}

	@Override
	protected void afterDynamic() {
	}

	@Override
	public void show() {
		Log.d(TAG, "show " + getDynamic().getType() + " " + getDynamic().getName());
		displayItems();
	}

	private void displayItems() {
		/** the container where the items rest **/
		final List<DynamicElement> elements = getDynamic().getElementsAvailable();
		Log.d(TAG, "displayItems: elements size: " + elements.size());
		final int availableWidth = itemContainer.getWidth();
		final int availableHeight = itemContainer.getHeight();
		Log.d(TAG, "available " + availableWidth + "," + availableHeight);

		/** gets the box size for each element **/
		final MemoryDynamicGridSpecs specs = MemoryDynamicGridSpecs.from(elements);
		final int itemWidth = specs.getItemWidth(availableWidth);
		final int itemHeight = specs.getItemHeight(availableHeight);
		Log.d(TAG, "item size: " + itemWidth + "," + itemHeight + " for rows,cols " + specs.getRows() + ","
				+ specs.getColumns());

		/** calculates the size of the image **/
		itemImageHeight = (int) (itemHeight * 0.9);
		itemImageWidth = (int) (itemWidth * 0.9);

		// i runs across all rows, so the last row may be short: 5 cards in a 2 by 3 grid fill 3
		// then 2 slots.
		int i = 0;
		for (int dr = 0; dr < specs.getRows(); dr++) {
			/** one layout per row **/
			final LinearLayout row = new LinearLayout(getContext());
			row.setLayoutParams(new LinearLayout.LayoutParams(availableWidth, itemHeight));
			row.setOrientation(LinearLayout.HORIZONTAL);
			row.setGravity(Gravity.CENTER);
			for (int dc = 0; dc < specs.getColumns(); dc++) {
				if (i < elements.size()) {
					final DynamicElement element = elements.get(i);
					row.addView(buildElementView(element, row));
					i++;
				}
			}
			itemContainer.addView(row);
		}
	}

	private View buildElementView(final DynamicElement element, final ViewGroup root) {

		/** inflate new view **/
		final EasyFlipView image = (EasyFlipView) LayoutInflater.from(getContext()).inflate(R.layout.view_dynamic_memory_item, root, false);
		image.setEnabled(false);

		Log.d(TAG, "Adding LISTEN FLIP IMAGE >" + element.getImage() + "< with " + itemImageWidth + "," + itemImageHeight);

		ImageView front = image.findViewById(R.id.view_dynamic_flip_item_front);
		ImageView back = image.findViewById(R.id.view_dynamic_flip_item_back);

		/** configure image **/
		front.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getReverseImage()));
		back.setImageDrawable(getMediaStore().openGameDrawable(element.getImage()));

		/** fits the image in the view **/
		float scale = front.getDrawable() != null ?
				((float) front.getDrawable().getIntrinsicWidth() / (float) front.getDrawable().getIntrinsicHeight()) : 0;
		// scale is the reverse image's width over height, and both faces take the same size. For a
		// 270 by 360 box with scale 1.5, 270 is not more than 540, so the width is 270 and the
		// height 180.
		if (itemImageWidth > (int) (itemImageHeight * scale)) {
			front.getLayoutParams().width = (int) (itemImageHeight * scale);
			front.getLayoutParams().height = itemImageHeight;
			back.getLayoutParams().width = (int) (itemImageHeight * scale);
			back.getLayoutParams().height = itemImageHeight;
		} else {
			front.getLayoutParams().width = itemImageWidth;
			front.getLayoutParams().height = (int) (itemImageWidth / scale);
			back.getLayoutParams().width = itemImageWidth;
			back.getLayoutParams().height = (int) (itemImageWidth / scale);
		}

		/** element clicked **/
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				onElementClicked(image, element);
			}
		});
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				onElementClicked(image, element);
			}
		});
		// onInit gives every card its own id, so each card gets its own entry; checkMatch uses it
		// to find the first card's view.
		images.put(element.getId(), image);
		return image;
	}

	private void onElementClicked(final EasyFlipView selectedItem, final DynamicElement element) {
		// The click is taken only while the card is not showing its back, the game is not finished
		// and no audio is playing.
		if (!selectedItem.isBackSide() &&
				!getDynamic().isFinished() &&
				!getDynamic().isPlayingAudio()) {
			/* ignore the click while any item is flipping */
			for (final EasyFlipView image : images.values()) {
				// Any card in mid-flip blocks the click, including the delayed flip-back after a
				// miss.
				if (image.isFlipping()) {
					return;
				}
			}
			Log.d(TAG, "isFirstImageAlwaysFirst: " + element.getId() + ",container=" + element.getContainerId()
					+ "," + getDynamic().isFirstImageAlwaysFirst() + ", image=" + element.getImage());

			// first selected item of a pair
			if (elementToMatch == null) {

				// With firstImageAlwaysFirst, the first card shows getImage1, so a "-2" card shows
				// its partner's image.
				if (getDynamic().isFirstImageAlwaysFirst()) {
					((ImageView) selectedItem.findViewById(R.id.view_dynamic_flip_item_back))
							.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getImage1(element)));
				}

				elementToMatch = element;
				Log.d(TAG, "View to match: " + elementToMatch);

				/* plays the corresponding element-audio */
				selectedItem.setListener(null);
				getDynamic().hit(element);
			} else {
				Log.d(TAG, "Will match: " + getDynamic().willMatch(element, elementToMatch));
				// The second card swaps to getImage2 only when it will match, so a wrong card
				// keeps its own image.
				if (getDynamic().isFirstImageAlwaysFirst() && getDynamic().willMatch(element, elementToMatch)) {
					((ImageView) selectedItem.findViewById(R.id.view_dynamic_flip_item_back))
							.setImageDrawable(getMediaStore().openGameDrawable(getDynamic().getImage2(element)));

				}
				// The match is checked after the flip animation ends, so the second card is
				// visible when audio or the flip-back starts.
				selectedItem.setListener(new EasyFlipView.EasyFlipListener() {
					@Override
					public void onAnimationStart(EasyFlipView imageView) {
					}

					@Override
					public void onAnimationEnd(EasyFlipView imageView) {
						checkMatch(imageView, element);
					}
				});
			}
			selectedItem.flipTheView(true);
		}
	}

	private void checkMatch(EasyFlipView image, DynamicElement element) {
		Log.d(TAG, "Check match: " + element.getId() + " vs " + elementToMatch);
		// Stops the first card's audio before isMatch plays the error sound or match plays the
		// pair sound.
		getDynamic().stopAudio();
		if (!getDynamic().isMatch(element, elementToMatch)) {
			/** not match **/
			final EasyFlipView imageToMatch = images.get(elementToMatch.getId());
			// The 500 ms delay keeps both cards visible before they turn face down again.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				@Override
				public void run() {
					image.flipTheView(true);
					imageToMatch.flipTheView(true);
				}
			}, 500);

		} else {
			/** match **/
			Log.d(TAG, "Found match!");
			// match counts the pair and may finish the game; the matched cards stay face up.
			getDynamic().match(element);
		}
		// Both branches clear the listener and elementToMatch, so the next click starts a new pair.
		image.setListener(null);
		elementToMatch = null;
	}
}
