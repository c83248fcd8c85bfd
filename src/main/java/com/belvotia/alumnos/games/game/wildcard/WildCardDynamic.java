/*
 * A wildcard step that either finishes on its own after a timer or waits for complete() to be
 * called from its view's image clicks. Its settings (automatic, speaker, position, wait seconds,
 * next image) are filled by the parser, read by the view and carried through a Parcel. onStart
 * plays the first initial sound and, in automatic mode only, schedules completion. Finishing the
 * audio does not finish the step; both modes end in complete().
 */
package com.belvotia.alumnos.games.game.wildcard;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.Dynamic;
import com.belvotia.alumnos.games.core.model.DynamicType;
import com.belvotia.alumnos.games.core.model.GameAudio;

import java.util.Timer;
import java.util.TimerTask;

public class WildCardDynamic extends Dynamic implements Parcelable {

    private static final String TAG = "WildCardDynamic";

    /**
     * In seconds; used both as the field default and as the parser fallback for a missing
     * "waitSeconds".
     */
    public static final int DEFAULT_WAITING_TIME = 5;

    private int waitSeconds = DEFAULT_WAITING_TIME;

    /**
     * The view reads this as a 1-based slot from 1 to 9; the default 0 matches no slot, so no next
     * image is shown.
     */
    private int position = 0;

    private boolean automatic = false;

    private boolean speaker = false;

    private String nextImage;

    public WildCardDynamic() {
    }

    /**
     * Reads in the same order writeToParcel writes: automatic, speaker, position, waitSeconds,
     * nextImage; changing one side without the other shifts every later field.
     */
    protected WildCardDynamic(Parcel in) {
        super(in);
        automatic = in.readByte() == 1;
        speaker = in.readByte() == 1;
        position = in.readInt();
        waitSeconds = in.readInt();
        nextImage = in.readString();
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public String getNextImage() {
        return nextImage;
    }

    public void setNextImage(String nextImage) {
        this.nextImage = nextImage;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    public void setWaitSeconds(int waitSeconds) {
        this.waitSeconds = waitSeconds;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    @Override
    public DynamicType getType() {
        return DynamicType.WILDCARD;
    }

    @Override
    public void onInit() {

    }

    @Override
    public void onReplayAudio() {
        // Replays the first initial sound, if any, as onStart plays it.
        if (getInitialSounds().size() > 0) {
            playAudio(getInitialSounds().get(0));
        }
    }

    @Override
    protected void onStart() {
        // Play the first initial sound
        if (getInitialSounds().size() > 0) {
            playAudio(getInitialSounds().get(0));
        }
        Log.d(TAG, "WildCardDynamic.onStart. automatic= " + isAutomatic());
        if (isAutomatic()) {
            waitAndComplete();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (automatic ? 1 : 0));
        dest.writeByte((byte) (speaker ? 1 : 0));
        dest.writeInt(position);
        dest.writeInt(waitSeconds);
        dest.writeString(nextImage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WildCardDynamic> CREATOR = new Creator<WildCardDynamic>() {
        @Override
        public WildCardDynamic createFromParcel(Parcel in) {
            return new WildCardDynamic(in);
        }

        @Override
        public WildCardDynamic[] newArray(int size) {
            return new WildCardDynamic[size];
        }
    };

    @Override
    public void onAudioPlayingCompletion() {
        // The dynamic is not completed here; automatic completion is driven by the timer started in onStart
        Log.d(TAG, "WildCardDynamic.onAudioPlayingCompletion. state = " + getState() + " name: " + getName());
    }

    /**
     * The shared end path for both modes: the timer task in automatic mode, the view's image
     * clicks otherwise. Finished is set before the completion call.
     */
    public void complete() {
        setFinished();
        completeDynamicIfFinished();
    }

    private void waitAndComplete() {
        // Delay in milliseconds, as Timer.schedule expects: waitSeconds 5 gives 5000, and if the
        // first initial sound's duration is 2000 the task runs after 7000, so the wait starts
        // after that sound ends.
        int duration = waitSeconds * 1000;
        if (getInitialSounds().size() > 0) {
            duration += getAudioDuration(getInitialSounds().get(0));
        }
        Log.d(TAG, "WildCardDynamic.waitAndComplete. scheduling timer for " + duration + "secs at " + System.currentTimeMillis()/1000);
        // java.util.Timer runs the task on its own background thread, so complete() is called off
        // the UI thread in automatic mode.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "WildCardDynamic.waitAndComplete. scheduling done at " + System.currentTimeMillis()/1000);
                complete();
            }
        };
        timer.schedule(task, duration);
    }
}
