package com.belvotia.alumnos.games.game.memory;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Memory game model. Before onInit, elementsAvailable holds the parsed source elements. After
 * onInit, it holds the shuffled cards, two per pair.
 */
public class MemoryDynamic extends Dynamic implements Parcelable {

	public static final String TAG = "MemoryDynamic";
	private List<DynamicElement> elementsAvailable;
	private int elementsMemorized;
	private String reverseImage;
	private int pairCount;
    private boolean random;
	private boolean firstImageAlwaysFirst;

	/**
	 * Constructs new instances
	 */
	public MemoryDynamic() {
	}

	/**
	 * @param in
	 *            source
	 */
	protected MemoryDynamic(final Parcel in) {
		// Read order must mirror writeToParcel exactly: super fields, list, elementsMemorized,
		// pairCount, random, firstImageAlwaysFirst, reverseImage.
		super(in);
		elementsAvailable = new ArrayList<>();
		in.readTypedList(elementsAvailable, DynamicElement.CREATOR);
		elementsMemorized = in.readInt();
		pairCount = in.readInt();
        random = in.readByte() != 0;
		firstImageAlwaysFirst = in.readByte() != 0;
		reverseImage = in.readString();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Keep this order in step with the Parcel constructor, or fields are read into the wrong
		// members.
		super.writeToParcel(dest, flags);
		dest.writeTypedList(elementsAvailable);
		dest.writeInt(elementsMemorized);
		dest.writeInt(pairCount);
        dest.writeByte((byte) (random ? 1 : 0));
		dest.writeByte((byte) (firstImageAlwaysFirst ? 1 : 0));
		dest.writeString(reverseImage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<MemoryDynamic> CREATOR = new Parcelable.Creator<MemoryDynamic>() {
		public MemoryDynamic createFromParcel(Parcel in) {
			return new MemoryDynamic(in);
		}

		public MemoryDynamic[] newArray(int size) {
			return new MemoryDynamic[size];
		}
	};

	@Override
	public DynamicType getType() {
		return DynamicType.MEMORY;
	}

	@Override
	public void onInit() {
		Log.d(TAG, "onInit. Pairs: " + pairCount + ","
				+ "Available elements (" + elementsAvailable.size() + "): "
				+ elementsAvailable);
		final List<DynamicElement> elements = new ArrayList<>();
		// Pairs are capped at the number of source elements. For example, pairCount 6 with 4
		// elements builds 4 pairs, which is 8 cards.
		final int pairs = Math.min(pairCount, elementsAvailable.size());

        if (random){
            Log.d(TAG, "Randomizing available elements");
            // Shuffling before the loop picks a random subset when there are more elements than
            // pairs. It reorders the source list in place.
            Collections.shuffle(elementsAvailable);
        }
		for (int i = 0; i < pairs; i++) {
			final DynamicElement element = elementsAvailable.get(i);
			elements.add(element);
			// Both cards of a pair share this base and differ only by the "-1" or "-2" suffix,
			// which getImage1 and getImage2 look for. The element's parsed id is overwritten
			// below.
			final String idbase = "" + System.nanoTime();
			String elementId = idbase + "-1";
			String containerId = idbase + "-2";
			final DynamicElement containerElement = new DynamicElement();
			// The partner card shows the image named by the container id: image2 for dual
			// elements, otherwise image1 again.
			containerElement.setImage(element.getContainerId());

            // dual elements (two different images) swap their sounds and get a ".dual" suffix in their ids
            if (element.getId().equalsIgnoreCase(element.getContainerId()) || element.isAudioBySelectionOrder()){
                containerElement.setInitialSound(element.getInitialSounds());
                containerElement.setOkSound(element.getOkSound());
            } else {
                containerElement.setInitialSound(element.getOkSound());
			    containerElement.setOkSound(element.getInitialSounds());
                // match() checks for ".dual" in the id to choose between the initial and the ok
                // sound.
                elementId = elementId + ".dual";
                containerId = containerId + ".dual";
            }
			containerElement.setErrorSound(element.getErrorSound());

            // Each card's container id is the other card's id. This cross link is what willMatch
            // and isMatch compare.
            element.setId(elementId);
            element.setContainerId(containerId);
            containerElement.setId(containerId);
            containerElement.setContainerId(elementId);
			elements.add(containerElement);
		}
		// The source list is replaced by the card list, so onInit must run only once per game. A
		// second call would pair up cards instead of source elements.
		Collections.shuffle(elements);
		setElementsAvailable(elements);
		Log.d(TAG, "onInit. Pairs: " + (elementsAvailable.size() / 2)
				+ ",Available elements: " + elementsAvailable);
		elementsMemorized = 0;
	}

	/**
	 * With firstImageAlwaysFirst set, a "-2" card shows its partner's image, so the first pick
	 * always shows the pair's first image. It falls back to its own image when no card has the id
	 * named by its container id.
	 */
	public String getImage1(DynamicElement element) {
		if (!firstImageAlwaysFirst) {
			/* no image change allowed by configuration */
			Log.d(TAG, "Not first. Image 1 from " + element.getId());
			return element.getImage();
		}

		if (element.getId().indexOf("-2") != -1) {
			/** if id contains "-2" we try to get the image for the 1 **/
			for (DynamicElement e : elementsAvailable) {
				if (e.getId().equals(element.getContainerId())){
					Log.d(TAG, "First. Image 1 from 2 " + element.getId() + " is " + e.getImage());
					return e.getImage();
				}
			}
		}

		Log.d(TAG, "First. Image 1 from 1 " + element.getId());
		return element.getImage();
	}

	/**
	 * Mirror of getImage1 for the second pick: a "-1" card shows its partner's image.
	 */
	public String getImage2(DynamicElement element) {
		if (!firstImageAlwaysFirst) {
			/* no image change allowed by configuration */
			Log.d(TAG, "Not first. Image 2 from " + element.getId());
			return element.getImage();
		}

		if (element.getId().indexOf("-1") != -1) {
			/** if id contains "-1" we try to get the image for the 2 **/
			for (DynamicElement e : elementsAvailable) {
				if (e.getId().equals(element.getContainerId())){
					Log.d(TAG, "First. Image 2 from 2 " + element.getId() + " is " + e.getImage());
					return e.getImage();
				}
			}
		}
                
        Log.d(TAG, "First. Image 2 from 1 " + element.getId());
		return element.getImage();
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "onStart");
	}

	private List<GameAudio> getOkSounds(final DynamicElement last) {
		final List<GameAudio> found = new ArrayList<>();
		/* try first the corresponding element */
		if (GameAudio.isNotEmptyAudioList(last.getOkSound())) {
			found.add(last.getRandomOkSound());
		} else if (GameAudio.isNotEmptyAudioList(getOkSound())) {
			found.add(getRandomOkSound());
		}
		/* finally, try the final sounds */
		if (isFinished()) {
			found.addAll(getFinalSounds());
		}
		return found;
	}

	// ///
	// Actions
	// ///

	/**
	 * Checks if the current element matches a previous one
	 * 
	 * @param element
	 *            current
	 * @param previous
	 *            previous
	 * @return true if match
	 */
	public boolean willMatch(final DynamicElement element, final DynamicElement previous) {
		// Matches in either direction, ignoring case. It has no side effects, so the view can call
		// it before the flip.
		return element.getId().equalsIgnoreCase(previous.getContainerId()) ||
				element.getContainerId().equalsIgnoreCase(previous.getId());

	}

	/**
	 * Checks if the current element matches a previous one
	 * 
	 * @param element
	 *            current
	 * @param previous
	 *            previous
	 * @return true if match
	 */
	public boolean isMatch(final DynamicElement element, final DynamicElement previous) {
		// Same test as willMatch, but a miss also records an error and plays a random error sound.
		final boolean match = element.getId().equalsIgnoreCase(previous.getContainerId()) ||
				element.getContainerId().equalsIgnoreCase(previous.getId());
		if (!match) {
			error();
			playAudio(getRandomErrorSound());
		}
		return match;
	}

	/**
	 * En caso de haber clic sobre un elemento reproduce el AUDIO inicial.
	 */
	public void hit(final DynamicElement element) {
		playAudio(element.getInitialSounds());
	}

	/**
	 * En caso de haber encontrado una pareja, comprueba si el sistema ha
	 * finalizado y reproduce el audio de la pareja.
	 */
	public void match(final DynamicElement element) {
		// Finished when every dealt pair is found (two cards a pair). The view calls this once per
		// found pair.
		elementsMemorized++;
		if (elementsMemorized == elementsAvailable.size() / 2) {
			this.setFinished();
		}

		/* los elementos duales reproducen el audio inicial, el resto el audio de acierto */
		if (element.getId().indexOf(".dual") != -1) {
			playAudio(element.getInitialSounds());
		} else {
			playAudio(element.getOkSound());
		}
	}

	@Override
	public void onReplayAudio() {
		/** ignore */
	}

	public List<DynamicElement> getElementsAvailable() {
		return this.elementsAvailable;
	}

	/**
	 * Stores the given list itself; no copy is made.
	 */
	public void setElementsAvailable(final List<DynamicElement> elementsAvailable) {
		this.elementsAvailable = elementsAvailable;
	}

	public int getElementsMemorized() {
		return elementsMemorized;
	}

	public void setElementsMemorized(final int elementsMemorized) {
		this.elementsMemorized = elementsMemorized;
	}

	public int getPairCount() {
		return pairCount;
	}

	public void setPairCount(int pairCount) {
		this.pairCount = pairCount;
	}

	public boolean isFirstImageAlwaysFirst() {
		return firstImageAlwaysFirst;
	}

	public void setFirstImageAlwaysFirst(boolean firstImageAlwaysFirst) {
		this.firstImageAlwaysFirst = firstImageAlwaysFirst;
	}

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public String getReverseImage() {
        return reverseImage;
    }

    public void setReverseImage(String reverseImage) {
        this.reverseImage = reverseImage;
    }
}
