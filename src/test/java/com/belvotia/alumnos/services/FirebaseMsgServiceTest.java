package com.belvotia.alumnos.services;

import static com.belvotia.alumnos.screens.LoginScreenTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.os.Bundle;

import com.belvotia.alumnos.AppDriver;
import com.belvotia.alumnos.screens.SplashScreen_;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FirebaseMsgServiceTest {
    @Test
    public void registersTheTokenFirebaseHandsOutAtTheNextLogin() {
        Robolectric.setupService(FirebaseMsgService.class).onNewToken("push-token-1");
        List<String> calls = AppDriver.server().received;
        // The log keeps every call the server has received, so only entries added after this index
        // count as coming from this login.
        int before = calls.size();
        // The expected text stops before the closing brace, so the match still holds if the
        // RegisterPush body carries more fields after Platform.
        logIn(new AppDriver().launch(), "family", "family1").until(() -> calls.subList(before, calls.size()).toString().contains(
                "RegisterPush {\"PushToken\":\"push-token-1\",\"Platform\":\"android\""));
    }

    @Test
    public void showsAPushMessageAsANotificationThatOpensTheApp() throws PendingIntent.CanceledException {
        Bundle data = new Bundle();
        data.putString("course", "c1");
        // A message with only a data payload shows nothing.
        Robolectric.setupService(FirebaseMsgService.class).onMessageReceived(new RemoteMessage(data));
        Bundle message = new Bundle();
        message.putString("gcm.notification.e", "1");
        message.putString("gcm.notification.title", "New video");
        message.putString("gcm.notification.body", "Colours is ready to watch");
        Robolectric.setupService(FirebaseMsgService.class).onMessageReceived(new RemoteMessage(message));
        Application app = RuntimeEnvironment.getApplication();
        // Index 0 is the second message's notification, because the data-only message posts none;
        // if it did post one, the title checks would fail.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("New video", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Colours is ready to watch", notification.extras.getString(Notification.EXTRA_TEXT));
        // Sending the PendingIntent makes Robolectric record the activity it starts, which
        // getNextStartedActivity returns below.
        notification.contentIntent.send();
        assertEquals(SplashScreen_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
