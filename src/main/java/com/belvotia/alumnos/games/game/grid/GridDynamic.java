/*
 * Holds the state of a grid game in which the player taps the elements of each sentence in order.
 * The parser fills sentenceElements as one flat list in which sentence i occupies indices
 * i*sentenceSize up to, but not including, (i+1)*sentenceSize. onInit copies the first slice into
 * sentence, and onStart resets the index and plays the opening audio. elementClicked consumes
 * sentence from its head, moves to the next slice when it empties, and finishes after the last
 * one. The whole state is written to and read back from a Parcel in matching order.
 */
package com.belvotia.alumnos.games.game.grid;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.ArrayList;
import java.util.List;

public class GridDynamic extends Dynamic {
    private static final String TAG = "GridDynamic";

    /**
     * Every element of every sentence, concatenated; the first element of each sentence carries
     * that sentence's initial sounds.
     */
    private List<DynamicElement> sentenceElements;
    /**
     * Elements of the current sentence not yet tapped, in the order they must be tapped.
     */
    private List<DynamicElement> sentence;
    private int sentences;
    private int sentenceSize;
    /**
     * Zero-based index of the sentence being played, from 0 to sentences - 1.
     */
    private int currentSentence;
    private String frameImage;
    private String frameImageOn;
    private String indicator;

    public GridDynamic() {

    }


    @Override
    public DynamicType getType() {
        return DynamicType.GRID;
    }

    public List<DynamicElement> getSentenceElements() {
        return sentenceElements;
    }

    public void setSentenceElements(List<DynamicElement> sentenceElements) {
        this.sentenceElements = sentenceElements;
    }

    public int getSentences() {
        return sentences;
    }

    public void setSentences(int sentences) {
        this.sentences = sentences;
    }

    public int getSentenceSize() {
        return sentenceSize;
    }

    public void setSentenceSize(int sentenceSize) {
        this.sentenceSize = sentenceSize;
    }

    public void setCurrentSentence(int currentSentence) {
        this.currentSentence = currentSentence;
    }

    public String getFrameImage() {
        return frameImage;
    }

    public void setFrameImage(String frameImage) {
        this.frameImage = frameImage;
    }

    public String getFrameImageOn() {
        return frameImageOn;
    }

    public void setFrameImageOn(String frameImageOn) {
        this.frameImageOn = frameImageOn;
    }

    public String getIndicator() {
        return indicator;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }

    public List<DynamicElement> getSentence() {
        return sentence;
    }

    public void setSentence(List<DynamicElement> sentence) {
        this.sentence = sentence;

    }

    @Override
    public void onInit() {
        sentence = new ArrayList<>();
        // Copies elements 0 to sentenceSize - 1, the first sentence; subList throws if
        // sentenceElements is shorter than sentenceSize.
        sentence.addAll(sentenceElements.subList(0, sentenceSize));
        Log.d(TAG, "All sentence elements: " + sentenceElements);
        Log.d(TAG, "Current sentence elements: " + sentence);
    }

    @Override
    public void onReplayAudio() {
        // Once the game has finished, replay does nothing.
        if (!isFinished()) {
            List<GameAudio> audios = getCurrentSentence().getInitialSounds();
            playAudio(audios);
        }
    }

    /**
     * Returns true only when element equals the head of sentence, so elements must be tapped in
     * sentence order; a null or out-of-order element counts as an error and plays the error sounds
     * for it.
     */
    public boolean elementClicked(DynamicElement element) {
        DynamicElement e = sentence.get(0);
        if (element == null || !e.equals(element)) {
            error();

            List<GameAudio> audios = getErrorSounds(element);
            playAudio(audios);
            return false;
        }

        List<GameAudio> audios = new ArrayList<>();

        // Removes the first element equal to the clicked one, which is the head just compared.
        sentence.remove(element);
        // Example with sentences = 3: emptying sentence while currentSentence is 2 finishes the
        // game, and the completed sentence's sounds play before the final sounds.
        if (sentence.size() == 0 && currentSentence == sentences - 1) {
            setFinished();
            audios.add(getRandomOkSound());
            audios.addAll(getCurrentSentence().getInitialSounds());
            audios.addAll(getFinalSounds());
        } else if (sentence.size() == 0) {
            audios.add(getRandomOkSound());
            audios.addAll(getCurrentSentence().getInitialSounds());
            currentSentence++;
            sentence.addAll(sentenceElements.subList(currentSentence * sentenceSize, (currentSentence + 1) * sentenceSize));
            Log.d(TAG, "All sentence elements: " + sentenceElements);
            Log.d(TAG, "Current sentence elements: " + sentence);
            audios.addAll(getCurrentSentence().getInitialSounds());
        } else {
            audios.add(getRandomOkSound());
        }

        playAudio(audios);

        return true;
    }

    @Override
    protected void onStart() {
        // Restarts from the first sentence; the opening audio is the dynamic's own initial sounds
        // followed by those of sentence 0.
        currentSentence = 0;
        List<GameAudio> audios = new ArrayList<>(2);
        audios.addAll(getInitialSounds());
        audios.addAll(getCurrentSentence().getInitialSounds());
        playAudio(audios);

    }

    /**
     * Returns the first element of the current sentence, the only one the parser gives initial
     * sounds.
     */
    private DynamicElement getCurrentSentence() {
        return sentenceElements.get(currentSentence * sentenceSize);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other corrupts every later field.
     */
    protected GridDynamic(Parcel in) {
        super(in);

        sentenceElements = new ArrayList<>();
        in.readTypedList(sentenceElements, DynamicElement.CREATOR);
        sentence = new ArrayList<>();
        in.readTypedList(sentence, DynamicElement.CREATOR);
        sentences = in.readInt();
        sentenceSize = in.readInt();
        currentSentence = in.readInt();
        frameImage = in.readString();
        frameImageOn = in.readString();
        indicator = in.readString();

    }

    public static final Parcelable.Creator<GridDynamic> CREATOR = new Parcelable.Creator<GridDynamic>() {
        @Override
        public GridDynamic createFromParcel(Parcel in) {
            return new GridDynamic(in);
        }

        @Override
        public GridDynamic[] newArray(int size) {
            return new GridDynamic[size];
        }
    };


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeTypedList(sentenceElements);
        dest.writeTypedList(sentence);
        dest.writeInt(sentences);
        dest.writeInt(sentenceSize);
        dest.writeInt(currentSentence);
        dest.writeString(frameImage);
        dest.writeString(frameImageOn);
        dest.writeString(indicator);
    }
}
