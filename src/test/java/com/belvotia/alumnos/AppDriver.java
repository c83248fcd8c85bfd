package com.belvotia.alumnos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.belvotia.alumnos.services.ServicesFactory;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import standin.StandInServer;

/**
 * Test helper: runs the app under Robolectric as Android would, from its launcher activity against the stand-in
 * server: it runs the main looper, starts the activities the app starts, grants the permissions it asks for as a
 * user would, and hands results back to the activity that asked for them.
 */
public class AppDriver {
    private static StandInServer server;
    /** The driver started last; its app still runs until the next start. */
    private static AppDriver running;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Integer> requestCodes = new ArrayList<>();
    /** The last activity closed: what it started just before finishing still opens when no other is left. */
    private Activity last;
    public boolean grantPermissions = true;

    /** Starts the stand-in server once and points the app at it. */
    public static String serverUrl() {
        if (server == null) {
            try {
                server = StandInServer.start(0, new File("stubs/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty("api.url", server.baseUrl());
        return server.baseUrl();
    }

    /** Starts the server, then the app from its launcher activity, and runs it until it settles. */
    public AppDriver launch() {
        serverUrl();
        return start().settle();
    }

    /** The stand-in server the app is pointed at by serverUrl. */
    public static StandInServer server() {
        serverUrl();
        return server;
    }

    /** Leaves the app for the home screen and comes back to it, as a user would. */
    public AppDriver leaveAndReturn() {
        stack.get(stack.size() - 1).pause().stop().restart().resume();
        return settle();
    }

    /** Opens the launcher activity as Android's launcher does, wherever api.url points. */
    public AppDriver start() {
        // The host's part: the app started before (in this test or an earlier one) goes to the background, its top
        // activity stops, and Android creates the manifest's providers and the app process anew.
        if (running != null && running.current() != null && !running.current().isFinishing()) {
            running.stack.get(running.stack.size() - 1).pause().stop();
        }
        running = this;
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            factory().set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        return this;
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T current(Class<T> type) {
        until(() -> type.isInstance(current()));
        return (T) current();
    }

    private void open(Intent intent, int requestCode) {
        if (!stack.isEmpty() && !current().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One step: runs the looper, starts what was started, closes what finished; true when something moved. */
    private boolean step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        boolean moved = false;
        Activity top = stack.isEmpty() ? last : current();
        if (top != null) {
            ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
            if (asked != null && grantPermissions && top.checkSelfPermission(asked.requestedPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                moved = true;
            }
            ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                open(started.intent, started.requestCode);
                moved = true;
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (!controller.get().isFinishing()) {
                continue;
            }
            boolean wasTop = i == stack.size() - 1;
            controller.pause().stop().destroy();
            last = controller.get();
            stack.remove(i);
            int requestCode = requestCodes.remove(i);
            if (wasTop && i > 0) {
                Activity caller = stack.get(i - 1).get();
                if (requestCode >= 0) {
                    shadowOf(caller).callOnActivityResult(requestCode, shadowOf(controller.get()).getResultCode(),
                            shadowOf(controller.get()).getResultIntent());
                }
                if (!caller.isFinishing()) {
                    stack.get(i - 1).restart().resume();
                }
            }
            moved = true;
        }
        return moved;
    }

    /** Runs the app until nothing has moved for a while and no answer to the app's server calls is still on its way. */
    public AppDriver settle() {
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 15; i++) {
            quiet = step() || answerPending() ? 0 : quiet + 1;
            pause();
        }
        return this;
    }

    private static Field factory() throws NoSuchFieldException {
        Field instance = ServicesFactory.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return instance;
    }

    /** True while a call made through ServicesFactory's Retrofit waits for its answer, until its callback is posted. */
    private static boolean answerPending() {
        try {
            ServicesFactory services = (ServicesFactory) factory().get(null);
            if (services == null) {
                return false;
            }
            Object handler = Proxy.getInvocationHandler(services.getUsersService());
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            OkHttpClient client = (OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory();
            return client.dispatcher().runningCallsCount() > 0;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the app until the condition holds; fails after about 20 seconds. */
    public AppDriver until(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            if (condition.getAsBoolean()) {
                return this;
            }
            step();
            pause();
        }
        throw new AssertionError("the app did not get there; now on " + current());
    }

    /** Presses back on the top activity, as a user would. */
    public AppDriver back() {
        current().onBackPressed();
        return settle();
    }

    private static void pause() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
