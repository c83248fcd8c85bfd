package com.belvotia.alumnos.games.game.fill_the_gap;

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
import java.util.Iterator;
import java.util.List;

/**
 * Dynamic that represents an activity in which items are dropped to fill the gaps of others.
 * Items are a drawable and a draggable image.
 */
public class FillTheGapDynamic extends Dynamic implements Parcelable {
    public static final String TAG = "FillTheGapDynamic";

    // Container images
    private List<DynamicElement> containerElements = new ArrayList<>();

    // Shuffled or sorted draggable images.
    private List<DynamicElement> draggableElements = new ArrayList<>();

    // List of draggable elements that have container.
    // If sorted, list order matches container order. The first must be dropped as current and so on.
    // If not sorted, the images are shuffled
    private List<DynamicElement> currentElements = new ArrayList<>();

    // True if the element must be dropped in a specific order
    private boolean sorted;

    private String originPosition;

    public FillTheGapDynamic() {
    }


    @Override
    public DynamicType getType() {
        return DynamicType.FILLTHEGAP;
    }

    /**
     * Shuffling happens before the pending list is copied, so in unsorted mode the pending order
     * is random. In sorted mode it keeps parse order, so getCurrentElement is the next expected
     * piece.
     */
    @Override
    public void onInit() {
        // If sorted, draggables won't be shuffled

        if (!isSorted()) {
            Collections.shuffle(draggableElements);
        }

        // Draggables without a containerId won't be managed by the dynamic
        currentElements = new ArrayList<>();
        // The list is rebuilt on every call, so calling onInit again restores every pending
        // element. Fuzzy draggables never enter it and never count toward finishing.
        for (Iterator<DynamicElement> it = draggableElements.iterator(); it.hasNext(); ) {
            DynamicElement d = it.next();
            if (!TextUtils.isEmpty(d.getContainerId())) {
                currentElements.add(d);
            } else {
                Log.d(TAG, getName() + " Discarting draggable " + d);
            }
        }

        Log.d(TAG, "FillTheGapDynamic.onInit. " + getName() + " Draggables (" + draggableElements.size() + ") are: " + draggableElements);
        Log.d(TAG, "FillTheGapDynamic.onInit. " + getName() + " Current elements draggables size=" + currentElements.size());

        Log.d(TAG, "FillTheGapDynamic.onInit. " + getName() + " Current elements are: " + currentElements);
    }

    @Override
    public void onReplayAudio() {
        // Sorted replay reads the first pending element. This relies on the dynamic being marked
        // finished as soon as the pending list empties.
        if (!isFinished()) {
            if (sorted) {
                playAudio(this.getCurrentElement().getInitialSounds());
            } else {
                playAudio(this.getInitialSounds());
            }
        }
    }

    /**
     * Sign dynamic that the drop haven't hit the correct view
     *
     * @param draggable draggable dropped
     * @param container container on which the view was dropped
     */
    public void noDrop(DynamicElement draggable, DynamicElement container) {
        Log.d(TAG, "noDrop: draggable: " + draggable.getId() + " and container " + container.getId());
        // A miss while audio plays is ignored, so it is neither counted as an error nor voiced.
        if (isPlayingAudio()) {
            Log.d(TAG, "noDrop.Audio playing!");
            return;
        }

        error();
        playAudio(getErrorSounds(draggable));
    }

    /**
     * In sorted mode only the first pending draggable can hit. Fuzzy draggables have a null
     * containerId, so the equals check is always false for them.
     */
    public boolean isHit(DynamicElement draggable, DynamicElement container) {

        if (isSorted()) {
            DynamicElement currentElement = getCurrentElement();

            Log.d(TAG, "Current hit must be " + currentElement.getImage());
            if (!currentElement.equals(draggable)) {
                return false;
            }
        }

        Log.d(TAG, "Comparing c.Id" + container.getId() + " vs d.containerId." + draggable.getContainerId());
        return container.getId().equals(draggable.getContainerId());
    }

    /**
     * Manages drop action
     *
     * @param draggable draggable drop
     * @param container that's container on wich the view is droped
     * @return true if the draggable hit its container
     */
    public boolean drop(DynamicElement draggable, DynamicElement container) {

        Log.d(TAG, "drop: isSorted(): " + isSorted() + " current elements: " + currentElements.size());

        // Drops are refused while audio plays, which keeps hit sounds from overlapping.
        if (isPlayingAudio()) {
            Log.d(TAG, "drop.Audio playing!");
            return false;
        }

        if (isHit(draggable, container)) {
            Log.d(TAG, "Found hit for draggable " + draggable + " with container " + container);
            // manageHit updates the pending list and finished state before returning true, so the
            // listener restores the container only after the model changed.
            manageHit(draggable);
            return true;
        } else {
            error();
            playAudio(getErrorSounds(draggable));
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

    public boolean isSorted() {
        return sorted;
    }

    public void setSorted(boolean sorted) {
        this.sorted = sorted;
    }

    public String getOriginPosition() {
        return originPosition;
    }

    public void setOriginPosition(String originPosition) {
        this.originPosition = originPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor: sorted, containers, draggables,
     * originPosition. currentElements is not written, so a restored instance has no pending
     * elements until onInit runs.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean is stored as byte 1 or 0 and read back as equal to 1.
        dest.writeByte((byte) (this.sorted ? 1 : 0));
        dest.writeTypedList(this.containerElements);
        dest.writeTypedList(this.draggableElements);
        dest.writeString(this.originPosition);
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    public static final Creator<FillTheGapDynamic> CREATOR = new Creator<FillTheGapDynamic>() {
        @Override
        public FillTheGapDynamic createFromParcel(Parcel source) {
            return new FillTheGapDynamic(source);
        }

        @Override
        public FillTheGapDynamic[] newArray(int size) {
            return new FillTheGapDynamic[size];
        }
    };

    protected FillTheGapDynamic(Parcel in) {
        super(in);
        this.sorted = in.readByte() == 1;
        this.containerElements = new ArrayList<>();
        in.readTypedList(this.containerElements, DynamicElement.CREATOR);
        this.draggableElements = new ArrayList<>();
        in.readTypedList(this.draggableElements, DynamicElement.CREATOR);
        this.originPosition = in.readString();
    }

    @Override
    protected void onStart() {

        Log.d(TAG, "FillTheGapDynamic.onStart " + this);
        List<GameAudio> audios = new ArrayList<>();

        // Play dynamic initial sounds
        audios.addAll(getInitialSounds());
        // Play element current sounds if sorted
        if (isSorted()) {
            audios.addAll(getCurrentElement().getInitialSounds());
        }

        playAudio(audios);
    }

    /**
     * For a sorted hit on a middle piece this gives one random ok sound of the element, then the
     * next piece's initial sounds. For the last hit it gives the final sounds instead. Unsorted
     * mode replays the element's initial sounds.
     */
    private List<GameAudio> getOkSounds(DynamicElement draggable) {
        List<GameAudio> sounds = new ArrayList<>();
        // Ok sounds for success
        if (GameAudio.isNotEmptyAudioList(isSorted() ? draggable.getOkSound() : draggable.getInitialSounds())) {
            if (isSorted()) {
                // If sorted use a random ok sound of the element
                sounds.add(draggable.getRandomOkSound());
            } else {
                // If is not sorted read the element initial sounds
                sounds.addAll(draggable.getInitialSounds());
            }
        } else if (GameAudio.isNotEmptyAudioList(getOkSound())) {
            // Use dynamic ok sound instead
            sounds.add(getRandomOkSound());
        }

        // This must run after manageHit has removed the element, so that getCurrentElement is
        // already the next piece.
        if (!isFinished()) {
            // Play next element sounds if sorted
            if (isSorted()) {
                sounds.addAll(getCurrentElement().getInitialSounds());
            }
        } else {
            // Play completion message
            sounds.addAll(getFinalSounds());
        }
        return sounds;
    }

    /**
     * The order matters: remove the element, then mark finished if none remain, then build the
     * sounds, since getOkSounds reads both.
     */
    private void manageHit(DynamicElement draggable) {
        Log.d(TAG, "manageHit: hit!");
        removeCurrentElement(draggable);
        Log.d(TAG, "manageHit: hit! Current elements size: " + currentElements.size());
        if (currentElements.isEmpty()) {
            setFinished();
        }
        playAudio(getOkSounds(draggable));
    }

    /**
     * Get the draggable element that must be dragged in the current state.
     *
     * @return the first pending draggable element
     */
    private DynamicElement getCurrentElement() {
        // Callers must ensure the list is not empty, because get(0) throws otherwise.
        return currentElements.get(0);
    }

    /**
     * Only the first equal entry is removed. Nothing happens if the element is not pending.
     */
    private void removeCurrentElement(DynamicElement e) {

        for (int i = 0; i < currentElements.size(); i++) {
            if (currentElements.get(i).equals(e)) {
                currentElements.remove(i);
                return;
            }
        }
    }

    @Override
    public String toString() {
        return super.toString() + "\n" +
                "FillTheGapDynamic{" +
                "containerElements.size=" + containerElements.size() +
                ", draggableElements.size=" + draggableElements.size() +
                ", sorted=" + sorted +
                ", originPosition='" + originPosition + '\'' +
                ", currentElements.size=" + currentElements.size() +
                '}';
    }
}
