/*
 * Holds the state of an explore game in which the player finds elements by tapping inside their
 * frames. onInit shuffles the elements, and onStart resets progress and plays the opening sounds.
 * In listen mode the only valid target is the element whose index equals the number already
 * touched, and its initial sounds act as the prompt; otherwise any element can be tapped.
 * elementClicked records each new find, marks the dynamic finished once every element has been
 * touched, and queues the ok, final and next-prompt sounds; the counter fields are only carried
 * for the view to read. The Parcel constructor and writeToParcel must handle the fields in the
 * same order.
 */
package com.belvotia.alumnos.games.game.explore;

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

public class ExploreDynamic extends Dynamic implements Parcelable {

    public static final String TAG = "ExploreDynamic";

    private List<DynamicElement> elements;

    /**
     * Elements found so far, in the order they were found; its size is the progress count. onStart
     * replaces it with a fresh list.
     */
    private List<DynamicElement> touchedElements;

    private boolean counter;
    private boolean listen;

    private String counterType;
    private String counterPosition;
    private List<String> counterImages;

    @Override
    public DynamicType getType() {
        return DynamicType.EXPLORE;
    }

    @Override
    public void onInit() {
        // The shuffled order becomes the listen-mode sequence, because getCurrentSelectableElement
        // indexes elements by the touched count.
        Collections.shuffle(elements, new Random());
        Log.d(TAG, "Elements order is " + elements);
    }

    @Override
    public void onReplayAudio() {
        // Replays the current element's prompt, but only in listen mode while the game is still
        // running.
        if (!isFinished() && isListen()) {
            DynamicElement current = getCurrentSelectableElement();
            if (current != null) {
                this.playAudio(current.getInitialSounds());
            }
        }
    }

    /**
     * x and y are in the background image's original pixels. Returns the newly found element;
     * returns null when the point hits an element already found, or when nothing matches, in which
     * case an error is recorded.
     */
    public DynamicElement elementClicked(int x, int y) {
        List<DynamicElement> elementList = new ArrayList<>();
        // In listen mode only the expected element is tested, so tapping another element's frame
        // counts as an error.
        if (listen) {
            DynamicElement current = getCurrentSelectableElement();
            if (current != null) {
                elementList.add(current);
            }
        } else {
            elementList.addAll(getElements());
        }
        Log.d(TAG, "Elements: " + elementList.size() + ", listen=" + listen);
        for (DynamicElement element : elementList) {
            Log.d(TAG, "Inspecting " + element);
            // An element may have several frames; a hit in any one of them counts.
            for (Frame frame : element.getFrames()) {
                if (frame.contains(x, y)) {
                    if (!touchedElements.contains(element)) {
                        touchedElements.add(element);
                        // For example, the third distinct hit among three elements finishes the
                        // game. This is set before getOkSounds runs, so the final sounds get
                        // appended.
                        if (touchedElements.size() == elements.size()) {
                            Log.d(TAG, "Explore is finished: " + this);
                            setFinished();
                        } else {
                            Log.d(TAG, "Explore is not finished: " + this);
                        }

                        List<GameAudio> sounds = getOkSounds(element);
                        // After the add, getCurrentSelectableElement already points at the next
                        // element, so its prompt plays after the ok sound; it is null once every
                        // element is found.
                        if (listen) {
                            DynamicElement current = getCurrentSelectableElement();
                            if (current != null) {
                                Log.d(TAG, "Adding next sound for " + current);
                                sounds.addAll(current.getInitialSounds());
                            }
                        }
                        Log.d(TAG, "Sound list size= " + sounds.size());
                        this.playAudio(sounds);
                        return element;
                    } else {
                        return null;
                    }
                }
            }
        }
        // Reached only when no frame of any candidate contains the point.
        error();
        this.playAudio(getRandomErrorSound());
        return null;
    }

    private List<GameAudio> getOkSounds(DynamicElement element) {
        List<GameAudio> sounds = new ArrayList<>();
        // An element's own ok sound takes precedence over the dynamic's, and at most one ok sound
        // is added.
        if (GameAudio.isNotEmptyAudioList(element.getOkSound())) {
            sounds.add(element.getRandomOkSound());
        } else if (GameAudio.isNotEmptyAudioList(this.getOkSound())) {
            sounds.add(getRandomOkSound());
        }

        if (this.isFinished()) {
            sounds.addAll(this.getFinalSounds());
        }
        return sounds;
    }

    private DynamicElement getCurrentSelectableElement() {
        // Indexing by progress: with 2 of 5 elements touched, the current one is elements.get(2).
        if (touchedElements.size() < elements.size()) {
            return elements.get(touchedElements.size());
        } else {
            return null;
        }
    }

    public List<DynamicElement> getTouchedElements() {
        return touchedElements;
    }

    public List<DynamicElement> getElements() {
        return elements;
    }

    public void setElements(List<DynamicElement> elements) {
        this.elements = elements;
    }

    public boolean isCounter() {
        return counter;
    }

    public void setCounter(boolean counter) {
        this.counter = counter;
    }

    public boolean isListen() {
        return listen;
    }

    public void setListen(boolean listen) {
        this.listen = listen;
    }

    public String getCounterType() {
        return counterType;
    }

    public void setCounterType(String counterType) {
        this.counterType = counterType;
    }

    public String getCounterPosition() {
        return counterPosition;
    }

    public void setCounterPosition(String counterPosition) {
        this.counterPosition = counterPosition;
    }

    public List<String> getCounterImages() {
        return counterImages;
    }

    public void setCounterImages(List<String> counterImages) {
        this.counterImages = counterImages;
    }

    public ExploreDynamic() {
        // Required
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them after the superclass part.
     */
    protected ExploreDynamic(Parcel in) {
        super(in);
        counter = in.readByte() == 1;
        listen = in.readByte() == 1;
        counterType = in.readString();
        counterPosition = in.readString();
        elements = new ArrayList<>();
        in.readTypedList(elements, DynamicElement.CREATOR);
        touchedElements = new ArrayList<>();
        in.readTypedList(touchedElements, DynamicElement.CREATOR);
        counterImages = new ArrayList<>();
        in.readStringList(counterImages);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (counter ? 1 : 0));
        dest.writeByte((byte) (listen ? 1 : 0));
        dest.writeString(counterType);
        dest.writeString(counterPosition);
        dest.writeTypedList(elements);
        dest.writeTypedList(touchedElements);
        dest.writeStringList(counterImages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExploreDynamic> CREATOR = new Creator<ExploreDynamic>() {
        @Override
        public ExploreDynamic createFromParcel(Parcel in) {
            return new ExploreDynamic(in);
        }

        @Override
        public ExploreDynamic[] newArray(int size) {
            return new ExploreDynamic[size];
        }
    };

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        // Resetting the touched list restarts progress, while the elements keep their shuffled
        // order.
        touchedElements = new ArrayList<>();
        if (listen) {
            // Listen mode plays the dynamic's opening sounds followed by the first element's
            // prompt; an empty element list makes get(0) throw.
            DynamicElement current = elements.get(0);
            List<GameAudio> audioList = new ArrayList<>();
            audioList.addAll(getInitialSounds());
            audioList.addAll(current.getInitialSounds());
            playAudio(audioList);
        } else {
            playAudio(getInitialSounds());
        }
    }
}
