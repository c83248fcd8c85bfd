/*
 * Runs a listen-and-touch round: the player hears a prompt for one target element and must touch
 * it on a grid of targets mixed with distractors. onInit picks the targets and distractors for the
 * round and builds the visible list. onStart resets progress and plays the opening prompt.
 * elementClicked checks each touch against the next target in currentSelectableElements, moving
 * through them in order until all are found. All of this state survives parceling, and onStart,
 * replays and touches all read the lists that onInit builds.
 */
package com.belvotia.alumnos.games.game.listen_and_touch;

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
import java.util.Random;

public class ListenAndTouchDynamic extends Dynamic {
    /**
     * Pool of target elements configured for the dynamic; prepareElementList may reorder this list
     * in place.
     */
    private List<DynamicElement> selectableElements;
    private int selectableElementsCount;

    /**
     * Distractor pool: these elements are shown on screen, but a touch on one is never a hit,
     * because touches are only matched against currentSelectableElements.
     */
    private List<DynamicElement> fuzzyElements;
    private int fuzzyElementsCount;

    private List<DynamicElement> visibleElements;
    /**
     * Targets chosen for this round, in the order the player must find them; currentElementIndex
     * points into this list.
     */
    private List<DynamicElement> currentSelectableElements;

    private int currentElementIndex;
    private boolean random;

    public ListenAndTouchDynamic() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so a change on one side
     * must be mirrored on the other, or every later field is read from the wrong position.
     */
    protected ListenAndTouchDynamic(Parcel in) {
        super(in);
        selectableElements = new ArrayList<>();
        in.readTypedList(this.selectableElements, DynamicElement.CREATOR);
        selectableElementsCount = in.readInt();
        fuzzyElements = new ArrayList<>();
        in.readTypedList(this.fuzzyElements, DynamicElement.CREATOR);
        fuzzyElementsCount = in.readInt();
        visibleElements = new ArrayList<>();
        in.readTypedList(this.visibleElements, DynamicElement.CREATOR);
        currentSelectableElements = new ArrayList<>();
        in.readTypedList(this.currentSelectableElements, DynamicElement.CREATOR);
        currentElementIndex = in.readInt();
        random = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(selectableElements);
        dest.writeInt(selectableElementsCount);
        dest.writeTypedList(fuzzyElements);
        dest.writeInt(fuzzyElementsCount);
        dest.writeTypedList(visibleElements);
        dest.writeTypedList(currentSelectableElements);
        dest.writeInt(currentElementIndex);
        // The boolean is stored as one byte, 1 for true, and is read back as true for any non-zero
        // value.
        dest.writeByte((byte) (random ? 1 : 0));
    }

    public static final Parcelable.Creator<ListenAndTouchDynamic> CREATOR = new Parcelable.Creator<ListenAndTouchDynamic>(){
        @Override
        public ListenAndTouchDynamic createFromParcel(Parcel source) {
            return new ListenAndTouchDynamic(source);
        }

        @Override
        public ListenAndTouchDynamic[] newArray(int size) {
            return new ListenAndTouchDynamic[size];
        }
    };

    @Override
    public DynamicType getType() {
        return DynamicType.LISTEN;
    }

    @Override
    public void onInit() {
        visibleElements = new ArrayList<>();
        // Targets are chosen first, so the visible list starts with them; unless random is set,
        // targets therefore appear before distractors on screen.
        currentSelectableElements = prepareElementList(selectableElements, selectableElementsCount);
        visibleElements.addAll(currentSelectableElements);
        visibleElements.addAll(prepareElementList(fuzzyElements, fuzzyElementsCount));
        if (random) {
            Collections.shuffle(visibleElements, new Random());
        }
    }

    @Override
    public void onReplayAudio() {
        if (isFinished()) {
            return;
        }
        playAudio(getCurrentSelectableElement().getInitialSounds());
    }

    /**
     * Returns true only when the touched element equals the current target. On a miss the index
     * stays where it is, so the same target is asked for again. With 3 targets, the third correct
     * touch moves the index to 3, which ends the game.
     */
    public boolean elementClicked(DynamicElement dynamicElement) {
        DynamicElement currentElement = getCurrentSelectableElement();

        if (currentElement == null || dynamicElement == null || !currentElement.equals(dynamicElement)) {
            error();
            playAudio(getErrorSounds(getCurrentSelectableElement()));
            return false;
        }

        currentElementIndex++;
        // Finishing is flagged before the ok sounds are built, so getOkSounds appends the final
        // sounds instead of a prompt for a target that does not exist.
        if (currentElementIndex == currentSelectableElements.size()) {
            setFinished();
        }

        playAudio(getOkSounds(currentElement));

        return true;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    public List<DynamicElement> getSelectableElements() {
        return selectableElements;
    }

    public void setSelectableElements(List<DynamicElement> selectableElements) {
        this.selectableElements = selectableElements;
    }

    public List<DynamicElement> getFuzzyElements() {
        return fuzzyElements;
    }

    public void setFuzzyElements(List<DynamicElement> fuzzyElements) {
        this.fuzzyElements = fuzzyElements;
    }

    public List<DynamicElement> getVisibleElements() {
        return visibleElements;
    }

    public int getSelectableElementsCount() {
        return selectableElementsCount;
    }

    public void setSelectableElementsCount(int selectableElementsCount) {
        this.selectableElementsCount = selectableElementsCount;
    }

    public int getFuzzyElementsCount() {
        return fuzzyElementsCount;
    }

    public void setFuzzyElementsCount(int fuzzyElementsCount) {
        this.fuzzyElementsCount = fuzzyElementsCount;
    }

    @Override
    protected void onStart() {
        // Resetting to 0 restarts the sequence at the first chosen target; the general opening
        // sounds play before that target's own prompt.
        currentElementIndex = 0;
        final List<GameAudio> audios = new ArrayList<>(2);
        audios.addAll(getInitialSounds());
        audios.addAll(getCurrentSelectableElement().getInitialSounds());
        playAudio(audios);
    }

    /**
     * An element's own ok sounds take precedence over the dynamic-wide ones, and if neither has
     * any, no praise sound is added. The index has already advanced, so the prompt appended here
     * is for the next target.
     */
    private List<GameAudio> getOkSounds(DynamicElement currentSelectableElement) {
        List<GameAudio> gameAudios = new ArrayList<>();
        if (GameAudio.isNotEmptyAudioList(currentSelectableElement.getOkSound())) {
            gameAudios.add(currentSelectableElement.getRandomOkSound());
        } else if (GameAudio.isNotEmptyAudioList(getOkSound())) {
            gameAudios.add(getRandomOkSound());
        }

        if (!isFinished()) {
            gameAudios.addAll(getCurrentSelectableElement().getInitialSounds());
        } else {
            gameAudios.addAll(getFinalSounds());
        }
        return gameAudios;
    }

    /**
     * If the pool size differs from the count, the pool itself is shuffled in place and a view of
     * its first entries is returned. The count is clamped to [0, size]: 5 elements with count 3
     * give 3 random ones, count 7 gives all 5, and a negative count gives none. On an exact match
     * the same list is returned, shuffled only when random is set.
     */
    private List<DynamicElement> prepareElementList(final List<DynamicElement> allElements, final int numberToShow) {
        // When only part of the elements is shown, a random subset is taken
        final List<DynamicElement> result;
        if (allElements.size() != numberToShow) {
            Collections.shuffle(allElements, new Random());
            result = allElements.subList(0, Math.max(0, Math.min(numberToShow, allElements.size())));
        } else {
            result = allElements;
            if (random) {
                Collections.shuffle(result, new Random());
            }
        }
        return result;
    }

    /**
     * Returns null and logs a warning when the index falls outside the list, for example index 3
     * of 3 after the last target is found. This is why elementClicked checks for null, and why
     * onReplayAudio checks isFinished first.
     */
    private DynamicElement getCurrentSelectableElement() {
        try {
            return currentSelectableElements.get(currentElementIndex);
        } catch (Exception e) {
            Log.w("ListenAndTouchDynamic", "getCurrentSelectableElement(" + currentElementIndex + " of " + currentSelectableElements.size() + ")" + ".error=" + e.getMessage());
            return null;
        }
    }

}
