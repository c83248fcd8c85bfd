/*
 * Plays one audio track, either a downloaded local file or a remote URL, through the player held
 * by AudioService, shows the track image as artwork, and reports listening time back to the
 * caller. onCreate starts the service and onStart binds to it. Only when the connection arrives
 * does initializePlayer take the player, prepare the source and start playback. The image is
 * fetched on a background thread and applied on the UI thread. Back press returns times,
 * completion and the audio name. onDestroy unbinds, stops the service, releases the player and
 * frees the wake lock.
 */
package com.belvotia.alumnos.screens.audios;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.utils.Utils;
import com.belvotia.alumnos.utils.UtilsFiles;
import com.belvotia.alumnos.utils.UtilsStrings;

import java.io.IOException;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.screen_audio_player)
public class AudioPlayerScreen extends AppCompatActivity {

	/**
	 * These intent extra keys must match the strings used by whatever screen launches this one.
	 */
	public static final String PARAM_URL_AUDIO = "param_url_audio";
	public static final String PARAM_STUDENT_ID = "param_student_id";
	public static final String PARAM_AUDIO_DOWNLOADED = "param_audio_downloaded";
	public static final String PARAM_AUDIO_NAME = "param_audio_name";
	public static final String PARAM_AUDIO_TITLE = "param_audio_title";
	public static final String PARAM_IMAGE_AUDIO = "param_image_audio";


	@Extra(PARAM_URL_AUDIO)
	String urlAudio;
	@Extra(PARAM_AUDIO_DOWNLOADED)
	boolean isDownloaded;
	@Extra(PARAM_AUDIO_NAME)
	String audioName;
	@Extra(PARAM_STUDENT_ID)
	String studentId;
	@Extra(PARAM_AUDIO_TITLE)
	String audioTitleStr;
	@Extra(PARAM_IMAGE_AUDIO)
	String imageAudio;
	@ViewById
	PlayerView playerView;
	@ViewById
	View progressBar;
	/**
	 * Both values are wall-clock milliseconds: startTime is set when the player is initialised,
	 * and endTime is set on back press.
	 */
	long startTime;
	long endTime;
	/**
	 * Set when the player reaches STATE_ENDED and never reset, so it stays true once the track has
	 * ended.
	 */
	boolean audioComplete = false;
	PowerManager.WakeLock wakeLock;
	/**
	 * True from onServiceConnected until onServiceDisconnected or onDestroy. initializePlayer does
	 * nothing while it is false.
	 */
	boolean bound = false;
	private SimpleExoPlayer player;
	private Intent intent;
	private AudioService audioService;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTurnScreenOn only exists from API 27 (O_MR1), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setTurnScreenOn(true);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// requestWindowFeature must come before content is set. The subclass sets the layout only
		// after this onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The same intent is reused for startService, bindService and stopService, so all three
		// target the same service.
		intent = new Intent(this, AudioService.class);
		Util.startForegroundService(AudioPlayerScreen.this, intent);
	}

	private void initializePlayer() {
		startTime = System.currentTimeMillis();
		downloadImage(imageAudio);
		// A single data source factory serves both file URIs and network URIs.
		DataSource.Factory factory = new DefaultDataSourceFactory(getBaseContext(), Util.getUserAgent(getBaseContext(), ".App"));
		MediaSource mediaSource;
		// When isDownloaded is true, the local file is looked up by audioName. Otherwise urlAudio
		// is parsed as the source URI.
		if (isDownloaded) {
			mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.fromFile(UtilsFiles.getFile(AudioPlayerScreen.this, audioName, UtilsFiles.MEDIA_TYPE_AUDIO)));
		} else {
			mediaSource = new ProgressiveMediaSource.Factory(factory).createMediaSource(Uri.parse(urlAudio));
		}
		// The null check keeps a second service connection from preparing the track again on a
		// view that already has a player.
		if (playerView.getPlayer() == null) {
			if (bound) {
				// audioService is assigned in onServiceConnected just before this method is
				// called, which is why bound guards this block.
				player = audioService.getPlayerInstance();
				playerView.setPlayer(player);
				player.prepare(mediaSource);
				player.setPlayWhenReady(true);
				player.addListener(new Player.EventListener() {
					@Override
					public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
						// The spinner is visible only while buffering, and every other state hides
						// it.
						if (playbackState == Player.STATE_BUFFERING) {
							progressBar.setVisibility(View.VISIBLE);
						} else if (playbackState == Player.STATE_ENDED) {
							audioComplete = true;
							progressBar.setVisibility(View.INVISIBLE);
						} else {
							progressBar.setVisibility(View.INVISIBLE);
						}
					}
				});
				PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
				// A FULL_WAKE_LOCK keeps the device awake during playback until onDestroy releases
				// it.
				wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "com.belvotia.alumnos:WAKELOCK");
				wakeLock.acquire();
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
		startService(intent);
		// The service is bound through the application context, so the unbind in onDestroy goes
		// through the same context.
		getApplicationContext().bindService(intent, connection, BIND_AUTO_CREATE);
	}

	@Background
	void downloadImage(String urlImage) {
		// A null or empty URL, or an IOException while fetching, both fall back to the bundled
		// default artwork.
		if (UtilsStrings.isEmptyOrNull(urlImage)) {
			loadBackgroundImage(ContextCompat.getDrawable(this, R.drawable.audio_image_default));
		} else {
			try {
				loadBackgroundImage(Utils.drawableFromUrl(urlImage));
			} catch (IOException ignored) {
				loadBackgroundImage(ContextCompat.getDrawable(this, R.drawable.audio_image_default));
			}
		}
	}

	@UiThread
	void loadBackgroundImage(Drawable imageDrawable) {
		// This touches a view, so it must run on the UI thread; the subclass posts it there.
		playerView.setDefaultArtwork(imageDrawable);
	}

	private void releasePlayer() {
		// The null check lets this run more than once. player stays null until the service
		// connection has initialised it.
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onBackPressed() {
		// Times are in ms. With startTime=1000 and endTime=61000 the caller sees 60 s. INIT is 0 if
		// the service never connected.
		endTime = System.currentTimeMillis();
		Intent intent = new Intent();
		intent.putExtra("INIT", startTime);
		intent.putExtra("END", endTime);
		intent.putExtra("COMPLETE", audioComplete);
		intent.putExtra("NAME", audioName);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		getApplicationContext().unbindService(connection);
		getApplicationContext().stopService(intent);
		bound = false;
		releasePlayer();
		// The wake lock exists only if initializePlayer ran while bound, so it may be null here.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		super.onDestroy();
	}


	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioService.LocalBinder binder = (AudioService.LocalBinder) service;
			// audioService and bound must both be set before initializePlayer, because that method
			// checks bound and reads audioService.
			audioService = binder.getService();
			bound = true;
			initializePlayer();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bound = false;
		}
	};
}
