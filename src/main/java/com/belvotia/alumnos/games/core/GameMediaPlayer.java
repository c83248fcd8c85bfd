/*
 * Plays a game's audio clips one after another through a single MediaPlayer, resolving each file
 * name against the game folder in GameMediaStore. playAudio fills a FIFO queue and starts the
 * first clip. Each finished clip's onCompletion pulls the next, and when the queue runs dry the
 * caller's listener is told. While the playingAudio flag is set, playAudio drops new lists.
 * stopAudio and pauseAudio clear the flag, and release frees the player.
 */
package com.belvotia.alumnos.games.core;

import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import com.belvotia.alumnos.games.core.model.GameAudio;
import com.belvotia.alumnos.games.core.utils.GameMediaStore;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class GameMediaPlayer implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "GameMediaPlayer";
    private MediaPlayer mediaPlayer;
    private Queue<GameAudio> audiosToPlay;
    private OnAudioPlayingCompletionListener onCompletionListener;

    private GameMediaStore gameMediaStore;

    /**
     * True from the first clip of a playAudio call until the queue drains, or until stopAudio or
     * pauseAudio.
     */
    private boolean playingAudio = false;

    public GameMediaPlayer(GameMediaStore gameMediaStore) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        audiosToPlay = new LinkedList<>();
        this.gameMediaStore = gameMediaStore;
    }

    public void playAudio(GameAudio audio, OnAudioPlayingCompletionListener listener) {
        playAudio(Collections.singletonList(audio), listener);
    }

    /**
     * Queues without starting playback or changing the callback; during a running sequence these
     * clips play after the ones already queued.
     */
    public void addAudio(List<GameAudio> audios) {
        for(GameAudio audio : audios) {
            Log.d(TAG, "playAudio: queue add: " + audio);
            audiosToPlay.offer(audio);
        }
    }

    /**
     * Play a list of audios and when completed it will call the callback
     *
     * @param audios   list of audios
     * @param callback when finished reproduction the callback to continue with the next
     */
    public void playAudio(List<GameAudio> audios, OnAudioPlayingCompletionListener callback) {
        if (audios == null || audios.size() == 0)
            return;

        if (isPlayingAudio()) {
            Log.w(TAG, "playAudio: Skipping " + audios.size() + " audios: " + audios);
            return;
        }

        // The callback is replaced only when a new sequence starts, so a skipped request never
        // receives a completion call.
        this.onCompletionListener = callback;
        for (GameAudio audio : audios) {
            Log.d(TAG, "playAudio: queue: " + audio);
            audiosToPlay.offer(audio);
        }

        if(!audiosToPlay.isEmpty()) {
            playingAudio = true;
            playNextAudio();
        }
    }

    /**
     * The listener fires once per sequence, after the last queued clip, not after each clip.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // If there are no more audios to play, call back the completion listeners
        if(!audiosToPlay.isEmpty()) {
            playNextAudio();
            return;
        }

        playingAudio = false;
        if (onCompletionListener != null) {
            onCompletionListener.onAudioPlayingCompletion();
        }
    }

    public boolean isPlayingAudio() {
        return playingAudio;
    }

    /**
     * Free the media player resources
     */
    public void release() {
        mediaPlayer.release();
    }

    /**
     * No more audios to play. Cancels the current audio and reset the state
     */
    public void stopAudio() {
        if (!isPlayingAudio()) {
            Log.w(TAG, "stopAudio. Nothing to stop");
        }
        // A new queue discards pending clips; the completion listener is not called on this path.
        audiosToPlay = new LinkedList<>();

        // stop() can throw when the player is not in a playable state, such as never prepared, so
        // the error is logged and ignored.
        try {
            mediaPlayer.stop();
        } catch (Throwable t) {
            Log.w(TAG, "Error: " + t.getMessage());
        }

        playingAudio = false;
    }

    /**
     * Starts the next queued clip from its beginning; the paused clip is reset in playNextAudio,
     * not continued.
     */
    public void resumeAudio() {
        playNextAudio();
    }


    /**
     * Just pause current audio
     */
    public void pauseAudio() {
        if (isPlayingAudio()) {
            playingAudio = false;
            mediaPlayer.pause();
        } else {
            Log.d(TAG, "pauseAudio. Nothing to pause");
        }
    }

    public int getAudioDuration(GameAudio audio) {
        int duration = 0;

        String gameAudioFullPath = gameMediaStore.getGamePath(audio.getFileName()).getAbsolutePath();
        // A separate player opened only to read the length; create returns null when the file
        // cannot be opened, giving 0. The duration is in milliseconds.
        MediaPlayer mp = MediaPlayer.create(gameMediaStore.getContext(), Uri.parse(gameAudioFullPath));
        if(null != mp) {
            duration = mp.getDuration();
            mp.release();
            Log.d(TAG, "audioDuration: audio: " + audio + ",duration=" + duration);
        }

        return duration;
    }

    private void playNextAudio() {
        GameAudio gameAudio = audiosToPlay.poll();

        // Play the current audio file relative to the game path

        try {
            String gameAudioFullPath = gameMediaStore.getGamePath(gameAudio.getFileName()).getAbsolutePath();

            Log.d(TAG, "playNextAudio: audio: " + gameAudio + " with fullpath=" + gameAudioFullPath);

            // reset returns the player to the idle state that setDataSource requires; prepare is
            // synchronous, so this call blocks until the file is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(gameAudioFullPath);
            mediaPlayer.prepare();
            mediaPlayer.start();

        } catch(Exception ex) {
            // A clip that fails to play is skipped by recursing to the next; with none left,
            // stopAudio clears the flag without notifying the listener.
            Log.e(TAG, "playAudio: Cannot play audio: " + gameAudio, ex);
            if(!audiosToPlay.isEmpty())
                playNextAudio();
            else
                stopAudio();
        }
    }

    public interface OnAudioPlayingCompletionListener {
        void onAudioPlayingCompletion();
    }
}
