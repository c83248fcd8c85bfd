/*
 * Holds a board game's configuration (questions, sounds, chip and dice images, form colours, life
 * images, box frames and special boxes) together with its play state: the current box, the
 * question index and the lives left. onInit shuffles the questions and onStart resets the play
 * state. After that, nextMove moves the chip to a box and hands out the next question from a
 * cycling, reshuffled list. answer and loseLife spend lives and mark the game finished. The parcel
 * constructor and writeToParcel must stay in the same field order, and the play-state fields are
 * not written, so a recreated instance starts from their initial values.
 */
package com.belvotia.alumnos.games.game.board;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicElement;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.Frame;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BoardDynamic extends Dynamic implements Parcelable {
    public static final Creator<BoardDynamic> CREATOR = new Creator<BoardDynamic>() {

        @Override
        public BoardDynamic createFromParcel(Parcel source) {
            return new BoardDynamic(source);
        }

        @Override
        public BoardDynamic[] newArray(int size) {
            return new BoardDynamic[size];
        }

    };

    public static final String TAG = "BoardDynamic";
    
    /**
     * -1 means no question handed out yet; question() increments it to 0 first. currentQuestion()
     * and onReplayAudio index with it, so they need at least one nextMove that returned a
     * question.
     */
    private int currentQuestion = -1;

    private int currentBox = 0;

    /**
     * Set from the number of life images in onStart, so each image in lifes stands for one life.
     */
    private int currentLives = 0;

    private List<DynamicElement> questions;

    private List<GameAudio> diceSound;

    private List<GameAudio> goSound;

    private List<Frame> boxFrames;

    private String chipImage;

    private String diceBackgroundImage;

    private String formRgb;

    private String formTextRgb;

    private String formTextureImage;

    private List<GameAudio> lifeLostSound;

    private List<GameAudio> playAgainSound;

    private List<String> lifes;

    /**
     * Box numbers that cost a life, filled by the parser from specials entries with a true
     * loselife flag.
     */
    private List<Integer> dieBoxes;

    /**
     * Maps a source box to its destination box; read through isJump and jumpTo.
     */
    private Map<Integer, Integer> jumpBoxes;

    public BoardDynamic() {
    }

    /**
     * Reads must follow exactly the order writeToParcel writes: questions, dice, go, lifes,
     * frames, the five strings, life-lost, play-again, die boxes, jump boxes. Changing one side
     * alone misaligns every later field.
     */
    protected BoardDynamic(Parcel in) {
        super(in);
        questions = new ArrayList<>();
        in.readTypedList(questions, DynamicElement.CREATOR);

        diceSound = new ArrayList<>();
        in.readTypedList(diceSound, GameAudio.CREATOR);

        goSound = new ArrayList<>();
        in.readTypedList(goSound, GameAudio.CREATOR);

        lifes = new ArrayList<>();
        in.readStringList(lifes);

        boxFrames = new ArrayList<>();
        in.readTypedList(boxFrames, Frame.CREATOR);

        chipImage = in.readString();
        diceBackgroundImage = in.readString();
        formRgb = in.readString();
        formTextRgb = in.readString();
        formTextureImage = in.readString();

        lifeLostSound = new ArrayList<>();
        in.readTypedList(lifeLostSound, GameAudio.CREATOR);

        playAgainSound = new ArrayList<>();
        in.readTypedList(playAgainSound, GameAudio.CREATOR);

        dieBoxes = new ArrayList<>();
        // Boxed Integer elements are read back with the Integer class loader; readMap below does
        // the same for both keys and values.
        in.readList(dieBoxes, Integer.class.getClassLoader());
        jumpBoxes = new HashMap<>();
        in.readMap(jumpBoxes, Integer.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(questions);
        dest.writeTypedList(diceSound);
        dest.writeTypedList(goSound);
        dest.writeStringList(lifes);
        dest.writeTypedList(boxFrames);
        dest.writeString(chipImage);
        dest.writeString(diceBackgroundImage);
        dest.writeString(formRgb);
        dest.writeString(formTextRgb);
        dest.writeString(formTextureImage);
        dest.writeTypedList(lifeLostSound);
        dest.writeTypedList(playAgainSound);
        dest.writeList(dieBoxes);
        dest.writeMap(jumpBoxes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDieBoxes(List<Integer> dieBoxes) {
        this.dieBoxes = dieBoxes;
    }

    public void setJumpBoxes(Map<Integer, Integer> jumpBoxes) {
        this.jumpBoxes = jumpBoxes;
    }

    /**
     * box is autoboxed, so contains compares by Integer value rather than identity.
     */
    public boolean isDie(int box) {
        return dieBoxes.contains(box);
    }

    public boolean isJump(int box) {
        return jumpBoxes.keySet().contains(box);
    }

    /**
     * Returns the destination for a jump box and otherwise the box itself; with jumpBoxes {3=10},
     * jumpTo(3) is 10 and jumpTo(4) is 4.
     */
    public int jumpTo(int box) {
        if (isJump(box)) {
            return jumpBoxes.get(box);
        } else {
            return box;
        }
    }

    public List<GameAudio> getLifeLostSound() {
        return lifeLostSound;
    }

    public void setLifeLostSound(List<GameAudio> lifeLostSound) {
        this.lifeLostSound = lifeLostSound;
    }

    public List<GameAudio> getPlayAgainSound() {
        return playAgainSound;
    }

    public void setPlayAgainSound(List<GameAudio> playAgainSound) {
        this.playAgainSound = playAgainSound;
    }

    public List<DynamicElement> getQuestions() {
        return questions;
    }

    public void setQuestions(List<DynamicElement> questions) {
        this.questions = questions;
    }

    public List<GameAudio> getDiceSound() {
        return diceSound;
    }

    public void setDiceSound(List<GameAudio> diceSound) {
        this.diceSound = diceSound;
    }

    public List<GameAudio> getGoSound() {
        return goSound;
    }

    public void setGoSound(List<GameAudio> goSound) {
        this.goSound = goSound;
    }

    public List<String> getLifes() {
        return lifes;
    }

    public void setLifes(List<String> lifes) {
        this.lifes = lifes;
    }

    public List<Frame> getBoxFrames() {
        return boxFrames;
    }

    public void setBoxFrames(List<Frame> boxFrames) {
        this.boxFrames = boxFrames;
    }

    public String getChipImage() {
        return chipImage;
    }

    public void setChipImage(String chipImage) {
        this.chipImage = chipImage;
    }

    public String getDiceBackgroundImage() {
        return diceBackgroundImage;
    }

    public void setDiceBackgroundImage(String diceBackgroundImage) {
        this.diceBackgroundImage = diceBackgroundImage;
    }

    /**
     * Adds the leading '#' only when it is missing, so "ff8800" becomes "#ff8800" and "#ff8800" is
     * returned as is; null or empty values pass through unchanged.
     */
    public String getFormTextRgb() {
        if (!TextUtils.isEmpty(formTextRgb) && !formTextRgb.startsWith("#")) {
            return "#" + formTextRgb;
        }
        return formTextRgb;
    }

    public void setFormTextRgb(String formTextRgb) {
        this.formTextRgb = formTextRgb;
    }

    public String getFormRgb() {
        if (!TextUtils.isEmpty(formRgb) && !formRgb.startsWith("#")) {
            return "#" + formRgb;
        }
        return formRgb;
    }

    public void setFormRgb(String formRgb) {
        this.formRgb = formRgb;
    }

    public String getFormTextureImage() {
        return formTextureImage;
    }

    public void setFormTextureImage(String formTextureImage) {
        this.formTextureImage = formTextureImage;
    }

    @Override
    public DynamicType getType() {
        return DynamicType.BOARD;
    }

    @Override
    public void onInit() {
        Log.d(TAG, "onInit");
        // Only the initial order is set here; question() reshuffles each time the cycle wraps back
        // to index 0.
        Collections.shuffle(questions);
    }

    @Override
    public void onReplayAudio() {
        // Replays the initial sounds of the question last handed out by question().
        playAudio(questions.get(currentQuestion).getInitialSounds());
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart.boarddynanim");
        // Resets all play state, so a replay starts again at box 0 with a full set of lives and a
        // fresh question cycle.
        currentLives = lifes.size();
        currentQuestion = -1;
        currentBox = 0;
        playAudio(getInitialSounds());
    }

    public void loseLife() {
        currentLives--;
        // The game ends when the count reaches 1, not 0, which keeps getCurrentLifeImage's index
        // (size - lives) inside the list.
        if (currentLives == 1) {
            setFinished();
        }
        Log.d(TAG, "Current lives: " + currentLives);
    }

    public boolean answer(int which) {
        // which must be a valid index into the current question's answers. A correct answer costs
        // nothing; a wrong one spends a life exactly like loseLife.
        if (currentQuestion().getAnswers().get(which).isCorrect()) {
            return true;
        }
        currentLives--;
        if (currentLives == 1) {
            setFinished();
        }
        Log.d(TAG, "Current lives: " + currentLives);
        return false;
    }

    public DynamicElement currentQuestion() {
        return questions.get(currentQuestion);
    }

    public int getCurrentBox() {
        return currentBox;
    }

    /**
     * Shows the image for lives already lost: with 3 images, 3 lives gives index 0, 2 gives 1, and
     * 1 gives 2, the last image, at which point the game is finished.
     */
    public String getCurrentLifeImage() {
        return lifes.get(lifes.size() - currentLives);
    }

    /**
     * boxes is the target box index, not a step count, because it is stored directly as
     * currentBox.
     */
    public DynamicElement nextMove(int boxes) {
        return nextMove(boxes, false);
    }

    /**
     * With 10 frames, boxes 8 sets currentBox to 8 and returns a question, or null when force is
     * true. Boxes 9 or more sets currentBox to 10, finishes the game and returns null. force moves
     * the chip without handing out a question or advancing the cycle.
     */
    public DynamicElement nextMove(int boxes, boolean force) {
        if (boxes < boxFrames.size() - 1) {
            currentBox = boxes;
            if (force) {
                return null;
            } else {
                return question();
            }
        } else {
            currentBox = boxFrames.size();
            setFinished();
            return null;
        }
    }

    /**
     * Requires a non-empty list, since the modulo divides by its size. With 3 questions,
     * successive calls move the index -1→0 (shuffle), 1, 2, then 0 again (shuffle). Each shuffle
     * happens before the get, so every cycle starts from a fresh order.
     */
    private DynamicElement question() {
        currentQuestion = (currentQuestion + 1) % questions.size();
        if (currentQuestion % questions.size() == 0) {
            Log.d(TAG, "Shuffling questions");
            Collections.shuffle(questions);
        }
        DynamicElement question = questions.get(currentQuestion);
        Log.d(TAG, "Current question is element " + (currentQuestion + 1) + " of " + questions.size());
        return question;
    }
}
