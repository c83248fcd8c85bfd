package com.belvotia.alumnos.games.game.paint;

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

/**
 * Elements are painted in list order. Each one needs two touches: first its colour, then the
 * element itself. Progress is the size of touchedElements, used as an index into elements.
 */
public class PaintDynamic extends Dynamic implements Parcelable {

    public static final String TAG = "PaintDynamic";

    private List<DynamicElement> elements;

    private List<DynamicElement> colours;

    private List<DynamicElement> touchedElements;

    private boolean touchedColour = false;

    public PaintDynamic() {
    }

    /**
     * Reads must match writeToParcel exactly: the base state, the colour flag, then elements,
     * colours and touchedElements.
     */
    protected PaintDynamic(Parcel in) {
        super(in);
        touchedColour = in.readByte() == 1;
        elements = new ArrayList<>();
        in.readTypedList(elements, DynamicElement.CREATOR);
        colours = new ArrayList<>();
        in.readTypedList(colours, DynamicElement.CREATOR);
        touchedElements = new ArrayList<>();
        in.readTypedList(touchedElements, DynamicElement.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Keep this write order in step with the Parcel constructor.
        dest.writeByte((byte) (touchedColour ? 1 : 0));
        dest.writeTypedList(elements);
        dest.writeTypedList(colours);
        dest.writeTypedList(touchedElements);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaintDynamic> CREATOR = new Creator<PaintDynamic>() {
        @Override
        public PaintDynamic createFromParcel(Parcel in) {
            return new PaintDynamic(in);
        }

        @Override
        public PaintDynamic[] newArray(int size) {
            return new PaintDynamic[size];
        }
    };

    @Override
    public DynamicType getType() {
        return DynamicType.PAINT;
    }

    @Override
    public void onInit() {
        // Randomize the order in which the elements have to be painted
        Collections.shuffle(elements, new Random());
        Log.d(TAG, "Elements order is " + elements);
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        // Resets progress so the next expected touch is the colour of the first element.
        touchedElements = new ArrayList<>();
        touchedColour = false;
        // Needs at least one element, since get(0) throws on an empty list.
        DynamicElement nextElement = elements.get(0);
        List<GameAudio> audios = new ArrayList<>();
        audios.addAll(getInitialSounds());
        audios.addAll(nextElement.getInitialSounds());
        playAudio(audios);
    }

    @Override
    public void onReplayAudio() {
        // Replays only the current element's prompt, and only until the dynamic is finished.
        if (!isFinished()) {
            DynamicElement currentElement = getCurrentSelectableElement();
            if (currentElement != null) {
                playAudio(currentElement.getInitialSounds());
            }
        }
    }

    /**
     * A new point has been clicked. Only the current element is checked: first its colour
     * has to be touched, then the element itself.
     */
    public DynamicElement elementClicked(int x, int y) {

        // Collect current element
        List<DynamicElement> candidates = new ArrayList<>();
        // The current element is the one at index touchedElements.size(). Once every element is
        // touched this is null, candidates stays empty and any click ends in the error branch.
        DynamicElement currentElement = getCurrentSelectableElement();
        if (currentElement != null) {
            if (touchedColour) {
                Log.d(TAG, "Mode element");
                candidates.add(currentElement);
            } else {
                Log.d(TAG, "Mode colour");
                // The colour is matched by id, ignoring case, and only the first match is taken.
                // If no colour matches, candidates stays empty and the click counts as an error.
                for (DynamicElement eachColour : colours) {
                    if (currentElement != null && eachColour.getId().equalsIgnoreCase(currentElement.getColourId())) {
                        Log.d(TAG, "Looking for colour " + currentElement.getColourId());
                        candidates.add(eachColour);
                        break;
                    }
                }
            }
        }
        Log.d(TAG, "Elements: " + candidates.size() + ",touchedColour: " + touchedColour);
        for (DynamicElement element : candidates) {
            Log.d(TAG, "Inspecting " + element);
            List<Frame> frames = element.getFrames();
            // A hit inside any frame counts. x and y are in the original image's pixel space.
            for (Frame frame : frames) {
                if (frame.contains(x, y)) {
                    // Element clicked after its colour
                    if (touchedColour) {
                        // A repeated hit on an already touched element returns null without any
                        // sound or error.
                        if (touchedElements.contains(currentElement)) {
                            return null;
                        }
                        touchedElements.add(currentElement);
                        // Finishes once the touched count reaches the element count, e.g. 3 of 3,
                        // before getOkSounds so the final sounds are added.
                        if (touchedElements.size() == elements.size()) {
                            // Finish
                            setFinished();
                        }
                        List<GameAudio> audios = getOkSounds(currentElement);
                        // Add the next element if any
                        DynamicElement nextElement = getCurrentSelectableElement();
                        if (nextElement != null) {
                            Log.d(TAG, "Adding next sound for " + nextElement);
                            audios.addAll(nextElement.getInitialSounds());
                            // The colour flag is reset only when another element follows. After
                            // the last element it stays true.
                            touchedColour = false;
                        }
                        playAudio(audios);
                        return currentElement;
                    } else {
                        // Colour, continue
                        touchedColour = true;
                        // Touching the right colour only arms element mode. Nothing is painted
                        // yet, so null is returned.
                        playAudio(getRandomOkSound());
                        return null;
                    }
                }
            }
        }
        // Not found
        error();
        playAudio(getRandomErrorSound());
        return null;
    }

    /**
     * The element's own ok sound takes priority over the dynamic's. If neither has one, the list
     * starts empty. Final sounds are appended only when isFinished() is already true.
     */
    private List<GameAudio> getOkSounds(DynamicElement e) {
        List<GameAudio> ok = new ArrayList<>();
        if (GameAudio.isNotEmptyAudioList(e.getOkSound())) {
            ok.add(e.getRandomOkSound());
        } else if (GameAudio.isNotEmptyAudioList(getOkSound())) {
            ok.add(getRandomOkSound());
        }
        if (isFinished()) {
            // Finished, add final sounds too
            ok.addAll(getFinalSounds());
        }
        return ok;
    }

    /**
     * @return the next selectable element
     */
    private DynamicElement getCurrentSelectableElement() {
        // This relies on touchedElements growing in the same order as elements.
        if (touchedElements.size() < elements.size()) {
            return elements.get(touchedElements.size());
        }
        return null;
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

    public List<DynamicElement> getColours() {
        return colours;
    }

    public void setColours(List<DynamicElement> colours) {
        this.colours = colours;
    }
}
