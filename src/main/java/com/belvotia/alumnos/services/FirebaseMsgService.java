/*
 * Handles Firebase Cloud Messaging events. A refreshed registration token is saved to shared
 * preferences. Each incoming message that has a notification payload is shown as a system
 * notification which opens the splash screen. sendNotification builds and posts that notification,
 * keeping the last one built and the manager in fields.
 */
package com.belvotia.alumnos.services;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belvotia.alumnos.R;
import com.belvotia.alumnos.screens.SplashScreen_;
import com.belvotia.alumnos.utils.Constants;
import com.belvotia.alumnos.utils.SharedPreferencesManager;

public class FirebaseMsgService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    Notification myNotification;
    NotificationManager notificationManager;

    /**
     * Keeps the token Firebase hands out; RegisterPush sends it after the next login.
     */
    @Override
    public void onNewToken(String token) {
        new SharedPreferencesManager(this).writeIntoPreferences(Constants.SHARED_PREFERENCES_PUSHTOKEN, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the notification payload is used. Its title and body are passed through unchanged;
        // a message with only a data payload shows nothing.
        if (remoteMessage.getNotification() != null)
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
    }

    /**
     * The intent acts like a launcher tap: MAIN plus LAUNCHER with REORDER_TO_FRONT brings an
     * already running splash screen activity to the front instead of stacking a new copy.
     */
    private void sendNotification(String titulo, String mensaje) {
        Intent intent = new Intent(getApplicationContext(), SplashScreen_.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Request code 0 and no flags, so every notification resolves to the same PendingIntent
        // for this intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, 0);

        myNotification = new NotificationCompat.Builder(getApplicationContext())
                .setContentTitle(titulo)
                .setContentText(mensaje)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setColor(ContextCompat.getColor(this, R.color.lipstick))
                .setAutoCancel(true)
                .setSmallIcon(R.mipmap.kids_us_notification_icon)
                .build();

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is always 1, so a new message replaces the one still showing; only
        // the latest title and body stay visible.
        notificationManager.notify(1, myNotification);
    }
}
