/*
 * Game state for a drag-to-container round, where each draggable belongs on the container whose id
 * equals its containerId. onInit shuffles the lists if asked and collects the pending draggables,
 * and onStart resets progress and plays the opening audio. Each drop then goes through drop, isHit
 * and manageHit, which advance the round and queue the next audio. In sorted mode pending items
 * must be placed in list order, tracked by currentElementIndex; otherwise they are removed as they
 * are placed, and the round ends when none remain.
 */
package com.belvotia.alumnos.games.game.drag_to_container;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DragToContainerDynamic extends Dynamic implements Parcelable {

    public static final Parcelable.Creator<DragToContainerDynamic> CREATOR = new Parcelable.Creator<DragToContainerDynamic>() {
        @Override
        public DragToContainerDynamic createFromParcel(Parcel in) {
            return new DragToContainerDynamic(in);
        }

        @Override
        public DragToContainerDynamic[] newArray(int size) {
            return new DragToContainerDynamic[size];
        }
    };
    public static final String TAG = "DragToContainerDynamic";
    private boolean randomDraggables;
    private boolean randomContainers;
    private boolean sorted;

    private List<DynamicElement> draggableElements;
    private List<DynamicElement> containerElements;
    private List<DynamicElement> currentElements;
    private int currentElementIndex;
    private String containersPosition;

    public DragToContainerDynamic() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone
     * corrupts every later field. currentElements and currentElementIndex are not parcelled and
     * are set by onInit and onStart.
     */
    protected DragToContainerDynamic(Parcel in) {
        super(in);
        this.randomContainers = in.readByte() == 1;
        this.randomDraggables = in.readByte() == 1;
        this.sorted = in.readByte() == 1;

        this.containerElements = new ArrayList<>();
        in.readTypedList(containerElements, DynamicElement.CREATOR);

        this.draggableElements = new ArrayList<>();
        in.readTypedList(draggableElements, DynamicElement.CREATOR);

        this.containersPosition = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeByte((byte) (randomContainers ? 1 : 0));
        dest.writeByte((byte) (randomDraggables ? 1 : 0));
        dest.writeByte((byte) (sorted ? 1 : 0));
        dest.writeTypedList(containerElements);
        dest.writeTypedList(draggableElements);
        dest.writeString(containersPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DynamicType getType() {
        return DynamicType.DRAGCONTAINER;
    }

    @Override
    public void onInit() {

        // Shuffling comes before the pending list is built, so in sorted mode the order the player
        // must follow is the shuffled draggable order.
        if (isRandomContainers()) {
            Collections.shuffle(containerElements);
        }

        if (isRandomDraggables()) {
            Collections.shuffle(draggableElements);
        }

        //only draggable elements with a matching container are tracked as pending
        currentElements = new ArrayList<>();
        // Example: draggables A (containerId c1), B (c2) and C (no containerId) with containers c1
        // and c2 give currentElements [A, B]; C is shown but never needs placing.
        for (DynamicElement draggableElement : draggableElements) {
            boolean isContained = false;
            for (DynamicElement containerElement : containerElements) {
                if (!TextUtils.isEmpty(draggableElement.getContainerId()) && draggableElement.getContainerId().equals(containerElement.getId())) {
                    isContained = true;
                    break;
                }
            }
            if (isContained)
                currentElements.add(draggableElement);
        }
        Log.d(TAG, "Current elements size: " + currentElements.size());
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart");
        currentElementIndex = 0;
        List<GameAudio> audios = new ArrayList<>();

        //add initial audios
        audios.addAll(getInitialSounds());

        // Queued in one list so the element's prompt follows the general intro; sorted mode needs
        // at least one pending element here, since getCurrentElement reads index 0.
        if (isSorted()) {
            //add initial current element audios
            audios.addAll(getCurrentElement().getInitialSounds());
        }
        playAudio(audios);
    }

    @Override
    public void onReplayAudio() {
        // initial audios
        if (!isFinished()) {
            // Sorted mode replays only the prompt for the element now expected; unsorted mode
            // replays the general intro.
            if (isSorted())
                playAudio(getCurrentElement().getInitialSounds());
            else
                playAudio(getInitialSounds());
        }
    }

    /**
     * In sorted mode only the expected element can hit; then the container's id must equal the
     * draggable's containerId. Example: with A (c1) expected, B dropped on c2 misses and A dropped
     * on c1 hits.
     */
    public boolean isHit(DynamicElement draggableElement, DynamicElement containerElement) {
        if (isSorted()) {
            DynamicElement currentElement = getCurrentElement();
            Log.d(TAG, "isHitSorted. Current: " + currentElement + "," +
                    "Draggable: " + draggableElement);
            if (!currentElement.equals(draggableElement)) {
                return false;
            }
        }
        return containerElement.getId().equals(draggableElement.getContainerId());
    }

    public boolean drop(DynamicElement draggableElement, DynamicElement containerElement) {
        Log.d(TAG, "drop: isSorted(): " + isSorted());
        // A drop made while audio is still playing counts as a miss, even on the right container,
        // and plays the element's error sounds.
        if (!isPlayingAudio() && isHit(draggableElement, containerElement)) {
            manageHit(draggableElement);
            return true;
        } else {
            error();
            playAudio(getErrorSounds(draggableElement));
            return false;
        }
    }

    public List<DynamicElement> getContainerElements() {
        return containerElements;
    }

    public void setContainerElements(List<DynamicElement> containerElements) {
        this.containerElements = containerElements;
    }

    public List<DynamicElement> getDraggableElements() {
        return draggableElements;
    }

    public void setDraggableElements(List<DynamicElement> draggableElements) {
        this.draggableElements = draggableElements;
    }

    public boolean isRandomDraggables() {
        return randomDraggables;
    }

    public void setRandomDraggables(boolean randomDraggables) {
        this.randomDraggables = randomDraggables;
    }

    public boolean isRandomContainers() {
        return randomContainers;
    }

    public void setRandomContainers(boolean randomContainers) {
        this.randomContainers = randomContainers;
    }

    public boolean isSorted() {
        return sorted;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public String getContainersPosition() {
        return containersPosition;
    }

    public void setContainersPosition(String containersPosition) {
        this.containersPosition = containersPosition;
    }

    private List<GameAudio> getOkSounds(DynamicElement draggableElement) {
        List<GameAudio> audios = new ArrayList<>();

        //add correct audios
        if (GameAudio.isNotEmptyAudioList(draggableElement.getOkSound()))
            audios.add(draggableElement.getRandomOkSound());
        else if (GameAudio.isNotEmptyAudioList(getOkSound()))
            audios.add(getRandomOkSound());

        // Runs after manageHit has advanced the state, so isFinished and getCurrentElement already
        // describe the next step: the ok sound is followed by the next prompt or by the final
        // sounds.
        if (!isFinished()) {
            // if not finished
            if (isSorted()) {
                // if is sorted add next audios
                audios.addAll(getCurrentElement().getInitialSounds());
            }
        } else {
            // if finished is last item in dynamic
            audios.addAll(getFinalSounds());
        }
        return audios;
    }

    private void manageHit(DynamicElement draggableElement) {
        Log.d(TAG, "manageHit: hit!");
        // Example, sorted with three pending elements: the third hit moves the index from 2 to 3,
        // equal to the size, so the round finishes and getCurrentElement is not called again.
        if (isSorted()) {
            currentElementIndex++;
            if (currentElementIndex == currentElements.size()) {
                setFinished();
            }
        } else {
            removeCurrentElement(draggableElement);
            Log.d(TAG, "manageHit: hit! Current elements size: " + currentElements.size());
            if (currentElements.isEmpty()) {
                setFinished();
            }
        }
        // Audio comes last because getOkSounds reads the state updated above.
        playAudio(getOkSounds(draggableElement));
    }

    /**
     * Throws IndexOutOfBoundsException once the index reaches the list size, so it may only be
     * used while pending elements remain.
     */
    private DynamicElement getCurrentElement() {
        return currentElements.get(currentElementIndex);
    }

    /**
     * Removes only the first entry equal to the element; if it is no longer pending, the list
     * stays as it is.
     */
    private void removeCurrentElement(DynamicElement draggableElement) {
        for (int i = 0; i < currentElements.size(); i++) {
            if (currentElements.get(i).equals(draggableElement)) {
                currentElements.remove(i);
                break;
            }
        }
    }

}
