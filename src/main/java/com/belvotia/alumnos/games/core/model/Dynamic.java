/*
 * Models one step of a game as an abstract base; subclasses supply onInit, onStart and
 * onReplayAudio. start moves the state from IDLE to STARTED and resets the error count. Once a
 * subclass calls setFinished, the next audio completion from the GameMediaPlayer, or an empty
 * playAudio call, notifies the weakly held listener through onDynamicCompleted. error() counts
 * mistakes and reports each one through onDynamicError. The sound lists and state are written to a
 * Parcel and read back in a fixed order.
 */
package com.belvotia.alumnos.games.core.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.belvotia.alumnos.games.core.GameMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public abstract class Dynamic implements GameMediaPlayer.OnAudioPlayingCompletionListener, Parcelable {
    private static final String TAG = "Dynamic";
    private State state;

    private String id;
    private String name;

    private String textureImage;
    private String rgb;
    private String backgroundImage;

    private boolean book;

    private List<GameAudio> initialSound;
    private List<GameAudio> finalSound;
    private List<GameAudio> errorSound;
    private List<GameAudio> okSound;

    private String gameId;
    private boolean questionGame = false;

    private GameMediaPlayer mediaPlayer;
    /**
     * Counts error() calls since the last start(); parceled copies also begin at 0 through this
     * initializer.
     */
    private Integer errors = 0;
    /**
     * Weak, so this dynamic does not keep its listener alive; if nothing else references the
     * listener, callbacks stop without notice. Null before setOnDynamicCompletedListener and after
     * destroy.
     */
    private WeakReference<OnDynamicCompletedListener> listenerRef;

    public Dynamic() {
        state = State.IDLE;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other misreads the parcel. book, gameId, questionGame, mediaPlayer and the listener are not
     * carried, so a copy gets defaults and needs setMediaPlayer before any audio call.
     */
    protected Dynamic(Parcel in) {
        id = in.readString();
        name = in.readString();
        rgb = in.readString();
        textureImage = in.readString();
        backgroundImage = in.readString();

        initialSound = new ArrayList<>();
        in.readTypedList(initialSound, GameAudio.CREATOR);

        finalSound = new ArrayList<>();
        in.readTypedList(finalSound, GameAudio.CREATOR);

        errorSound = new ArrayList<>();
        in.readTypedList(errorSound, GameAudio.CREATOR);

        okSound = new ArrayList<>();
        in.readTypedList(okSound, GameAudio.CREATOR);

        state = State.valueOf(in.readString());
    }

    public abstract DynamicType getType();

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public boolean isQuestionGame() {
        return questionGame;
    }

    public void setQuestionGame(boolean questionGame) {
        this.questionGame = questionGame;
    }

    public abstract void onInit();

    abstract protected void onStart();

    /**
     * Sets STARTED before onStart, so subclass code in onStart already sees isStarted() true and a
     * zero error count.
     */
    public void start() {
        this.state = State.STARTED;
        this.errors = 0;

        onStart();
    }



    public OnDynamicCompletedListener getOnDynamicCompletedListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    public void setOnDynamicCompletedListener(OnDynamicCompletedListener listener) {
        Log.d(TAG, this.getClass().getName() + ".setOnDynamicCompletedListener " + listener + " for dynamic " + getId() + " " + getName());
        this.listenerRef = new WeakReference<>(listener);
    }

    public Integer getErrors() {
        return errors;
    }

    public void setErrors(Integer errors) {
        this.errors = errors;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public boolean isBook() {
        return this.book;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTextureImage() {
        return textureImage;
    }

    public void setTextureImage(String textureImage) {
        this.textureImage = textureImage;
    }

    /**
     * Adds a missing hash: a stored "ff8800" returns "#ff8800", "#ff8800" comes back unchanged,
     * and null or empty is returned as stored.
     */
    public String getRgb() {
        if(!TextUtils.isEmpty(this.rgb) && !this.rgb.startsWith("#"))
            return "#" + this.rgb;

        return rgb;
    }

    public void setRgb(String rgb) {
        this.rgb = rgb;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public void setMediaPlayer(GameMediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Appends to the player's queue without starting playback or making this dynamic the
     * completion callback.
     */
    public void addAudio(List<GameAudio> audios) {
        this.mediaPlayer.addAudio(audios);
    }

    /**
     * An empty list skips the player and runs the completion check at once, so a finished dynamic
     * with no sounds still reports completion. A non-empty list is dropped by the player if it is
     * already playing.
     */
    public void playAudio(List<GameAudio> audios) {
        if(audios.isEmpty())
            onAudioPlayingCompletion();
        else
            this.mediaPlayer.playAudio(audios, this);
    }

    public int getAudioDuration(GameAudio audio) {
        return mediaPlayer.getAudioDuration(audio);
    }

    public void playAudio(GameAudio audio) {
        playAudio(Collections.singletonList(audio));
    }

    public boolean isPlayingAudio() {
        return this.mediaPlayer.isPlayingAudio();
    }

    public void stopAudio() {
        this.mediaPlayer.stopAudio();
    }

    public void releaseAudio() {
        this.mediaPlayer.release();
    }

    /**
     * Pause current audio
     */
    public void pauseAudio() {
        this.mediaPlayer.pauseAudio();
    }


    public void resumeAudio() {
        this.mediaPlayer.resumeAudio();
    }

    abstract public void onReplayAudio();

    @Override
    public void onAudioPlayingCompletion() {
        Log.d(TAG, "onAudioPlayingCompletion. state = " + state + " name: " + name);
        completeDynamicIfFinished();
    }

    /**
     * Acts only in FINISHED, so a subclass must call setFinished before its last audio completes;
     * completions heard while STARTED are ignored. Typical order: setFinished, then
     * playAudio(getFinalSounds()), whose completion reaches onDynamicCompleted.
     */
    protected void completeDynamicIfFinished() {
        if ( (this.state == State.FINISHED) ) {
            // firing events in the OnCompletionListener
            if(this.listenerRef != null) {
                OnDynamicCompletedListener listener = this.listenerRef.get();
                if(listener != null)
                    listener.onDynamicCompleted(this);

            } else {
                Log.w(TAG, "completeDynamicIfFinished. listenerRef is NULL for dynamic " + this);
            }
        }
    }

    public List<GameAudio> getOkSound() {
        return okSound;
    }

    /**
     * Shuffles the stored list in place, so okSound's order changes on each call, then takes its
     * first entry. An empty list yields an audio built from an empty file name, and okSound must
     * already be set.
     */
    public GameAudio getRandomOkSound() {
        Collections.shuffle(this.okSound, new Random());
        if(okSound.size() > 0)
            return okSound.get(0);

        return GameAudio.newAudio("");
    }

    public void setOkSound(List<GameAudio> okSound) {
        this.okSound = okSound;
    }

    private List<GameAudio> getErrorSound() {
        return errorSound;
    }

    /**
     * Works like getRandomOkSound but shuffles only when there is something to pick.
     */
    public GameAudio getRandomErrorSound() {
        if(this.errorSound.size() > 0) {
            Collections.shuffle(this.errorSound, new Random());
            return this.errorSound.get(0);
        }

        return GameAudio.newAudio("");
    }

    // Gets an error sound from the element, falling back to the dynamic's own error sounds
    protected List<GameAudio> getErrorSounds(DynamicElement element) {
        // Holds at most one audio, and stays empty when neither the element nor this dynamic has
        // error sounds.
        List<GameAudio> gameAudios = new ArrayList<>();

        if(element != null && GameAudio.isNotEmptyAudioList(element.getErrorSound())) {
            gameAudios.add(element.getRandomErrorSound());
        } else if(GameAudio.isNotEmptyAudioList(getErrorSound())) {
            gameAudios.add(getRandomErrorSound());
        }

        return gameAudios;
    }


    public void setErrorSound(List<GameAudio> errorSound) {
        this.errorSound = errorSound;
    }


    /**
     * Counts and reports only while a listener reference is set, so before any listener is set or
     * after destroy errors are neither counted nor reported. If the listener was collected, the
     * error is counted but not reported.
     */
    public void error() {
        if(this.listenerRef != null) {
            this.errors = this.errors + 1;

            Log.e(TAG, "error(). Errors " + errors + " for dynamic " + getId() + " " + getName());

            OnDynamicCompletedListener listener = this.listenerRef.get();
            if(listener != null)
                listener.onDynamicError(this);

        } else {
            Log.w(TAG, "error(). listenerRef is null for dynamic " + this);
        }
    }

    /**
     * Only the state changes here; the listener is told later through completeDynamicIfFinished.
     */
    protected void setFinished() {
        Log.d(TAG, "setFinished for " + getId() + " " + getName());
        this.state = State.FINISHED;
    }

    public State getState() {
        return state;
    }

    public boolean isFinished() {
        return this.state == State.FINISHED;
    }
    public boolean isIdle() {
        return this.state == State.IDLE;
    }
    public boolean isStarted() {
        return this.state == State.STARTED;
    }

    private List<GameAudio> getInitialSound() {
        return initialSound;
    }

    public void setInitialSound(List<GameAudio> initialSound) {
        this.initialSound = initialSound;
    }

    private List<GameAudio> getFinalSound() {
        return finalSound;
    }

    /**
     * Copies before shuffling, so the stored list keeps its order. A null list gives an empty
     * result, which playAudio turns into an immediate completion check.
     */
    public List<GameAudio> getInitialSounds() {
        List<GameAudio> gameAudios = new ArrayList<>();
        if(this.initialSound != null) {
            gameAudios.addAll(this.initialSound);
        }

        Collections.shuffle(gameAudios);
        return gameAudios;
    }

    public List<GameAudio> getFinalSounds() {
        List<GameAudio> gameAudios = new ArrayList<>();
        if(this.finalSound != null) {
            gameAudios.addAll(this.finalSound);
        }

        Collections.shuffle(gameAudios);
        return gameAudios;
    }

    public void setFinalSound(List<GameAudio> finalSound) {
        this.finalSound = finalSound;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(rgb);
        dest.writeString(textureImage);
        dest.writeString(backgroundImage);
        dest.writeTypedList(initialSound);
        dest.writeTypedList(finalSound);
        dest.writeTypedList(errorSound);
        dest.writeTypedList(okSound);

        dest.writeString(state.name());
    }

    @Override
    public String toString() {
        return "Dynamic{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", state=" + state +
                '}';
    }

    /**
     * After this, completion and error events reach no listener and the player is released, so no
     * audio call may follow.
     */
    public void destroy() {
        this.listenerRef = null;
        releaseAudio();
    }

    public enum State {
        IDLE,
        STARTED,
        FINISHED
    }

    public interface OnDynamicCompletedListener {
        void onDynamicCompleted(Dynamic dynamic);

        void onDynamicError(Dynamic dynamic);
    }
}
