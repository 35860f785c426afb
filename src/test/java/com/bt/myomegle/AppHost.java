package com.bt.myomegle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bt.myomegle.backend.firebase.MyFirebaseInstanceIDService;
import com.bt.myomegle.backend.firebase.MyFirebaseMessagingService;
import com.bt.myomegle.newdesign.ChatService;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Does the phone's part for the app: the local servers and their settings, the app's services as
 * the OS creates them, the launcher, and reading the screen.
 */
public class AppHost {
    public static StubServer server;
    public static ChatService chatService;

    /** Starts the local servers once and points the app at them. */
    public static StubServer server() throws IOException {
        if (server == null) {
            server = new StubServer(new File("target/stub-replies"));
        }
        server.setProperties();
        return server;
    }

    /** Creates the app's services and lets the app bind to them, as the OS would. */
    public static void startServices() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's own id.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "a1b2c3d4e5f60718");
        chatService = Robolectric.buildService(ChatService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class),
                chatService.onBind(null));
        FirebaseMessaging.service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
    }

    /**
     * Each test is a new start of the app, but the JVM keeps the app's static state: clear what a
     * new process would not have.
     */
    static void newProcess() {
        try {
            for (String name : new String[]{"resumed", "paused"}) {
                java.lang.reflect.Field f = com.bt.myomegle.util.MyLifeCycleHandler.class.getDeclaredField(name);
                f.setAccessible(true);
                f.setInt(null, 0);
            }
            java.lang.reflect.Field xmpp = eu.siacs.conversations.services.XmppConnectionService.class.getDeclaredField("instance");
            xmpp.setAccessible(true);
            xmpp.set(null, null);
            for (String name : new String[]{"templates", "spamFilters", "configCache"}) {
                java.lang.reflect.Field f = com.bt.myomegle.util.Util.class.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the launcher with the services ready. */
    public static ActivityController<MainActivity> launch() throws IOException {
        newProcess();
        server();
        startServices();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        screen = controller.get();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    /** The activity whose texts a timeout reports. */
    public static Activity screen;

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting; the screen shows " + (screen == null ? "" : visibleTexts(screen)));
            }
            Thread.sleep(20);
        }
    }

    /** The texts a person sees on the activity's screen, top to bottom. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            // An empty field shows its hint.
            CharSequence text = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
