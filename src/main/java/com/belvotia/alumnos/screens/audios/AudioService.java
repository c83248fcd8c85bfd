package com.belvotia.alumnos.screens.audios;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.belvotia.alumnos.R;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Foreground service that owns the audio player, so playback goes on with the screen off.
 * AudioPlayerScreen binds to it and plays through getPlayerInstance().
 */
public class AudioService extends Service {

    private static final String CHANNEL_ID = "audio_player";
    // FirebaseMsgService uses id 1.
    private static final int NOTIFICATION_ID = 2;

    private final IBinder binder = new LocalBinder();
    private SimpleExoPlayer player;

    /**
     * Runs once however often the service is started or bound; AudioPlayerScreen starts it with
     * startForegroundService, so startForeground must follow.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        player = new SimpleExoPlayer.Builder(this).build();
        String title = getString(R.string.app_name);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setSmallIcon(R.mipmap.kids_us_notification_icon)
                .build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public SimpleExoPlayer getPlayerInstance() {
        return player;
    }

    @Override
    public void onDestroy() {
        player.release();
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        AudioService getService() {
            return AudioService.this;
        }
    }
}
