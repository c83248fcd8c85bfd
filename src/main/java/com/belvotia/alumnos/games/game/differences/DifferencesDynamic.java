/*
 * Holds the state of one spot-the-differences round: a master image, elements whose frames mark
 * each difference, and the list of elements already found. onInit shuffles the elements, and
 * onStart empties the found list and plays the initial sounds. elementClicked then hit-tests each
 * touch, records new finds, marks the round finished once every element is found, and plays ok,
 * final or error audio. The counter fields only carry display settings for the view. Instances are
 * passed between components as a Parcel.
 */
package com.belvotia.alumnos.games.game.differences;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.Frame;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DifferencesDynamic extends Dynamic implements Parcelable {

    public static final String TAG = "DifferencesDynamic";

    private String initialImage;
    private int waitSeconds;
    private List<DynamicElement> elements;
    private List<DynamicElement> touchedElements;
    private boolean counter;
    private String counterType;
    private List<String> counterImages;
    private String counterPosition;

    public DifferencesDynamic() {
    }

    protected DifferencesDynamic(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, after the superclass
        // part. Changing one side without the other shifts every later value.
        super(in);
        counter = in.readByte() == 1;
        waitSeconds = in.readInt();
        counterType = in.readString();
        counterPosition = in.readString();
        initialImage = in.readString();
        elements = new ArrayList<>();
        in.readTypedList(elements, DynamicElement.CREATOR);
        touchedElements = new ArrayList<>();
        in.readTypedList(touchedElements, DynamicElement.CREATOR);
        counterImages = new ArrayList<>();
        in.readStringList(counterImages);
    }

    public static final Creator<DifferencesDynamic> CREATOR = new Creator<DifferencesDynamic>() {
        @Override
        public DifferencesDynamic createFromParcel(Parcel in) {
            return new DifferencesDynamic(in);
        }

        @Override
        public DifferencesDynamic[] newArray(int size) {
            return new DifferencesDynamic[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeByte((byte) (counter ? 1 : 0));
        parcel.writeInt(waitSeconds);
        parcel.writeString(counterType);
        parcel.writeString(counterPosition);
        parcel.writeString(initialImage);
        parcel.writeTypedList(elements);
        parcel.writeTypedList(touchedElements);
        parcel.writeStringList(counterImages);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DynamicType getType() {
        return DynamicType.DIFFERENCES;
    }

    @Override
    public void onInit() {
        // The list is shuffled in place, so later reads through getElements see the new order.
        Collections.shuffle(elements, new Random());
        Log.d(TAG, "Elements order is " + elements);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        // Each start gets a fresh list, so a restarted round begins with nothing found.
        touchedElements = new ArrayList<>();
        playAudio(getInitialSounds());
    }

    public DynamicElement elementClicked(int x, int y) {
        // The loop runs over a copy of the element list. The first element with any frame
        // containing the point decides the result: a new find is recorded and returned, and a
        // repeated find returns null with no error and no sound. A point outside every frame
        // counts as an error and plays a random error sound. The view passes coordinates already
        // scaled to the raw image size.
        List<DynamicElement> clone = new ArrayList<>();
        clone.addAll(getElements());
        Log.d(TAG, "Elements: " + clone.size());
        for (DynamicElement el : clone) {
            Log.d(TAG, "Inspecting " + el);
            for (Frame frame : el.getFrames()) {
                if (frame.contains(x, y)) {
                    if (!touchedElements.contains(el)) {
                        touchedElements.add(el);
                        // The dynamic finishes exactly when the count of distinct touched elements
                        // reaches the element count, before getOkSounds adds the final sounds.
                        if (touchedElements.size() == elements.size()) {
                            setFinished();
                        }
                        // With 3 elements, only the third distinct find arrives here with the
                        // round finished, so only its sounds include the final list.
                        playAudio(getOkSounds(el));
                        return el;
                    } else {
                        return null;
                    }
                }
            }
        }
        error();
        playAudio(getRandomErrorSound());
        return null;
    }

    private List<GameAudio> getOkSounds(DynamicElement element) {
        // At most one ok sound is added: the element's own random ok sound when it has any,
        // otherwise the dynamic's, otherwise none.
        List<GameAudio> okSounds = new ArrayList<>();
        if (GameAudio.isNotEmptyAudioList(element.getOkSound())) {
            okSounds.add(element.getRandomOkSound());
        } else if (GameAudio.isNotEmptyAudioList(getOkSound())) {
            okSounds.add(getRandomOkSound());
        }
        // if all selected, play final audio
        if (isFinished()) {
            okSounds.addAll(getFinalSounds());
        }
        return okSounds;
    }

    private DynamicElement getCurrentSelectableElement() {
        // Returns the element at the index equal to the number found so far, or null once every
        // element has been found.
        return touchedElements.size() < elements.size() ? elements.get(touchedElements.size()) : null;
    }

    /**
     * onStart replaces this list, so a reference kept from before a restart no longer tracks new
     * finds.
     */
    public List<DynamicElement> getTouchedElements() {
        return touchedElements;
    }

    public List<DynamicElement> getElements() {
        return elements;
    }

    public void setElements(List<DynamicElement> elements) {
        this.elements = elements;
    }

    @Override
    public void onReplayAudio() {
    }

    public boolean isCounter() {
        return counter;
    }

    public void setCounter(boolean counter) {
        this.counter = counter;
    }

    public String getInitialImage() {
        return initialImage;
    }

    public void setInitialImage(String initialImage) {
        this.initialImage = initialImage;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    public String getCounterType() {
        return counterType;
    }

    public void setCounterType(String counterType) {
        this.counterType = counterType;
    }

    public List<String> getCounterImages() {
        return counterImages;
    }

    public void setCounterImages(List<String> counterImages) {
        this.counterImages = counterImages;
    }

    public String getCounterPosition() {
        return counterPosition;
    }

    public void setCounterPosition(String counterPosition) {
        this.counterPosition = counterPosition;
    }
}
