/*
 * Holds one item of a game dynamic: its image, optional shadow image, container and colour ids,
 * text, three sound lists, hit frames, answers and visibility flags. It also has an optional game
 * string, and isGame is true whenever that string is set. Elements are built field by field by the
 * parser or through the static factories, and move between Android components as a Parcelable. For
 * that reason writeToParcel and the Parcel constructor must keep the same field order. Equality
 * and hashing look only at the image, the initial sounds and the ok sounds, so elements that
 * differ only in other fields count as equal in sets and maps.
 */
package com.belvotia.alumnos.games.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class DynamicElement implements Parcelable {

    private static final String TAG = "DynamicElement";
    /**
     * Rebuilds elements during Parcel typed-list reads by delegating to the Parcel constructor.
     */
    public static final Creator<DynamicElement> CREATOR = new Creator<DynamicElement>() {
        @Override
        public DynamicElement createFromParcel(Parcel in) {
            return new DynamicElement(in);
        }

        @Override
        public DynamicElement[] newArray(int size) {
            return new DynamicElement[size];
        }
    };
    private String id;
    private String image;

    private String shadowImage;

    private String containerId;
    private String colourId;
    private String text;

    private List<GameAudio> initialSound;
    private List<GameAudio> okSound;
    private List<GameAudio> errorSound;

    private List<Frame> frames;

    private List<Answer> answers;
    private boolean hide;

    private boolean audioBySelectionOrder;

    /**
     * Set only through setGame or a Parcel. isGame checks just for null, so an empty string still
     * counts as a game.
     */
    private String game;

    public DynamicElement() {
    }

    public boolean isGame() {
        return getGame() != null;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getGame() {
        return game;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them, and a change on one side must
     * be mirrored on the other. If a read throws, the exception is logged and the remaining fields
     * keep their defaults (null lists, false flags), which leaves a partially filled element.
     */
    protected DynamicElement(Parcel in) {
        try {
            id = in.readString();
            image = in.readString();

            shadowImage = in.readString();

            containerId = in.readString();
            colourId = in.readString();
            text = in.readString();

            initialSound = in.createTypedArrayList(GameAudio.CREATOR);
            okSound = in.createTypedArrayList(GameAudio.CREATOR);
            errorSound = in.createTypedArrayList(GameAudio.CREATOR);

            // Each flag is stored as one byte with 1 meaning true, and any other value reads as
            // false.
            hide = in.readByte() == 1;
            audioBySelectionOrder = in.readByte() == 1;

            // readTypedList fills an existing list, so the list is created first. As a result,
            // frames and answers are non-null after a normal read, while the sound lists may be
            // null.
            frames = new ArrayList<>();
            in.readTypedList(frames, Frame.CREATOR);

            answers = new ArrayList<>();
            in.readTypedList(answers, Answer.CREATOR);

            game = in.readString();
        } catch (Exception e) {
            Log.w(TAG, "Error: " + e.getMessage(), e);
        }
    }

    /**
     * Builds an element that has only an image. Each sound list ends up null because audioList
     * receives a single null.
     */
    public static DynamicElement newFuzzyElement(String image){
        return newElement(image,null,null,null);
    }

    /**
     * The varargs call wraps each sound string in a one-element array. A null argument therefore
     * yields a null list, and a non-null one yields a one-item list. For example,
     * newElement("a.png", "hi.mp3", null, null) has one initial sound and null ok and error lists.
     */
    public static DynamicElement newElement(String image, String initialSound, String okSound, String errorSound) {
        DynamicElement element = new DynamicElement();
        element.setImage(image);
        element.setInitialSound(GameAudio.audioList(initialSound));
        element.setOkSound(GameAudio.audioList(okSound));
        element.setErrorSound(GameAudio.audioList(errorSound));
        return element;
    }
    public boolean isAudioBySelectionOrder(){
        return audioBySelectionOrder;
    }

    public void setAudioBySelectionOrder(boolean audioBySelectionOrder) {
        this.audioBySelectionOrder = audioBySelectionOrder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    private List<GameAudio> getInitialSound() {
        return initialSound;
    }

    /**
     * Returns a fresh copy, which is empty when no initial sounds are set, so callers can change
     * it without touching the element and need no null check.
     */
    public List<GameAudio> getInitialSounds() {
        List<GameAudio> sounds = new ArrayList<>();
        if (initialSound != null) {
            sounds.addAll(initialSound);
        }

        return sounds;
    }

    public void setInitialSound(List<GameAudio> initialSound) {
        this.initialSound = initialSound;
    }

    public List<GameAudio> getOkSound() {
        return okSound;
    }

    /**
     * Shuffles the stored ok list in place and returns its first entry, so the order later seen
     * through getOkSound changes too. The list must be non-null and non-empty.
     */
    public GameAudio getRandomOkSound() {
        Collections.shuffle(okSound, new Random());
        return okSound.get(0);
    }

    public void setOkSound(List<GameAudio> okSound) {
        this.okSound = okSound;
    }

    public List<GameAudio> getErrorSound() {
        return errorSound;
    }

    /**
     * Works like getRandomOkSound on the error list, including the in-place reordering.
     */
    public GameAudio getRandomErrorSound() {
        Collections.shuffle(errorSound, new Random());
        return errorSound.get(0);
    }

    public List<Frame> getFrames() {
        return frames;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    public void setErrorSound(List<GameAudio> errorSound) {
        this.errorSound = errorSound;
    }

    public String getShadowImage() {
        return shadowImage;
    }

    public void setShadowImage(String shadowImage) {
        this.shadowImage = shadowImage;
    }

    public String getColourId() {
        return colourId;
    }

    public void setColourId(String colourId) {
        this.colourId = colourId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<Answer> answers) {
        this.answers = answers;
    }

    /**
     * Each field is compared null-safely, so two elements whose image and two sound lists are all
     * null are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DynamicElement element = (DynamicElement) o;

        if (image != null ? !image.equals(element.image) : element.image != null) return false;
        if (initialSound != null ? !initialSound.equals(element.initialSound) : element.initialSound != null)
            return false;
        return !(okSound != null ? !okSound.equals(element.okSound) : element.okSound != null);

    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual multiplier 31, counting null as
        // 0, so equal elements hash alike.
        int result = image != null ? image.hashCode() : 0;
        result = 31 * result + (initialSound != null ? initialSound.hashCode() : 0);
        result = 31 * result + (okSound != null ? okSound.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: six strings, three audio lists, two flag bytes,
     * frames, answers, then game.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(image);

        dest.writeString(shadowImage);

        dest.writeString(containerId);
        dest.writeString(colourId);
        dest.writeString(text);

        dest.writeTypedList(initialSound);
        dest.writeTypedList(okSound);
        dest.writeTypedList(errorSound);

        dest.writeByte((byte) (hide ? 1 : 0));
        dest.writeByte((byte) (audioBySelectionOrder ? 1 : 0));

        dest.writeTypedList(frames);
        dest.writeTypedList(answers);
        dest.writeString(game);
    }

    /**
     * Diagnostic text only, and it leaves out the game field.
     */
    @Override
    public String toString() {
        return "DynamicElement{" +
                "id='" + id + '\'' +
                ", image='" + image + '\'' +
                ", shadowImage='" + shadowImage + '\'' +
                ", containerId='" + containerId + '\'' +
                ", colourId='" + colourId + '\'' +
                ", text='" + text + '\'' +
                ", initialSound=" + initialSound +
                ", okSound=" + okSound +
                ", errorSound=" + errorSound +
                ", frames=" + frames +
                ", answers=" + answers +
                ", hide=" + hide +
                ", audioBySelectionOrder=" + audioBySelectionOrder +
                '}';
    }
}
