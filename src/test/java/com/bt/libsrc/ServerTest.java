/*
 * Robolectric tests that set what the stub servers answer, either through a remote config file
 * named by a system property or through reply files under target/stub-replies. Each test then
 * starts the app through AppHost and checks the dialogs, opened links and preferences that follow.
 * Results that come later than their call are polled with waitFor and dialogSays, or given a short
 * sleep and an idle of the main looper. defaultConfig runs after each test, dropping the property
 * and the reply files so no test sees another's replies.
 */
package com.bt.libsrc;

import static com.bt.myomegle.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * What the servers tell the app: the backend config on start, the app-info and version checks.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    /**
     * Creates missing parent directories first, so it works on a fresh target directory; an
     * existing file is overwritten.
     */
    static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
    }

    /** The remote config that the next start fetches. */
    static void remoteConfig(String properties) throws IOException {
        File file = new File("target/remoteconfig-test.properties");
        write(file, "AN_showad=true\nAN_update=0\nAN_versioncode=1\n" + properties);
        System.setProperty("remoteconfig.file", file.getAbsolutePath());
    }

    @After
    public void defaultConfig() {
        System.clearProperty("remoteconfig.file");
        new File("target/stub-replies/appinfo.json").delete();
        new File("target/stub-replies/version.properties").delete();
    }

    /**
     * True only when the latest dialog is showing and its message equals the given text;
     * String.valueOf turns a null message into text instead of throwing.
     */
    static Callable<Boolean> dialogSays(final String message) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
            }
        };
    }

    @Test
    public void theConfigShowsTheRequiredUpdate() throws Exception {
        // A higher version code with update=1: the update dialog must show the changes text and
        // refuse to be cancelled, and the config's ad id must land in preferences.
        remoteConfig("AN_versioncode=99\nAN_update=1\nAN_title=Update\nAN_changes=Faster chats\nAN_admobid=ca-app-pub-1/2345\n");
        AppHost.launch();
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Faster chats", shadowOf(update).getMessage());
        assertFalse(shadowOf(update).isCancelable());
        assertEquals("ca-app-pub-1/2345", BTUtil.getPrefs(update.getContext()).getString("admobidkey", null));
    }

    @Test
    public void theConfigMessageShowsOnce() throws Exception {
        remoteConfig("AN_title=News\nAN_message=Rooms are open now\nAN_oktxt=Open\nAN_okurl=http://example.com/rooms\nAN_canceltxt=Later\n");
        MainActivity first = AppHost.launch().get();
        AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rooms are open now", shadowOf(news).getMessage());
        // Pressing the OK button must open the configured link; idle runs whatever the click
        // posted to the main looper.
        news.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("http://example.com/rooms", shadowOf(first).getNextStartedActivity().getDataString());

        // After a second launch the latest dialog is still the first one, which shows the message
        // was not shown again.
        AppHost.launch();
        assertSame(news, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void theAppInfoMessageShowsOnceAndChecksAtMostDaily() throws Exception {
        MainActivity activity = AppHost.launch().get();
        write(new File("target/stub-replies/appinfo.json"), "{\"msg\":\"Welcome to the games\"}");
        // A last check time of zero makes the previous check look long past, so checkServer asks
        // the server.
        BTUtil.getPrefs(activity).edit().putLong("lastchecktime", 0).commit();
        AppServer.checkServer("", activity);
        waitFor(dialogSays("Welcome to the games"));
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        shown.dismiss();

        // Again the next day: the same message is not shown again.
        BTUtil.getPrefs(activity).edit().putLong("lastchecktime", 0).commit();
        AppServer.checkServer("", activity);
        // Nothing is awaited here: the sleep and idle give a reply time to arrive, and assertSame
        // then shows that no new dialog appeared.
        Thread.sleep(500);
        AppHost.idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());

        // A new message the same day waits for tomorrow, counted from the check that was made.
        long checked = BTUtil.getPrefs(activity).getLong("lastchecktime", 0);
        write(new File("target/stub-replies/appinfo.json"), "{\"msg\":\"Another message\"}");
        AppServer.checkServer("", activity);
        Thread.sleep(500);
        AppHost.idle();
        assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(checked, BTUtil.getPrefs(activity).getLong("lastchecktime", 0));
    }

    @Test
    public void theVersionCheckOffersTheUpdateUntilDontAskAgain() throws Exception {
        MainActivity activity = AppHost.launch().get();
        write(new File("target/stub-replies/version.properties"), "version=5\nupdate=0\nchanges=New rooms\n");
        // The expected text is a fixed prefix followed by the changes line from
        // version.properties.
        BTUtil.checkVersion(null, activity);
        waitFor(dialogSays("Whats New? \n\nNew rooms"));
        // The negative button is the one that records don't ask again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(BTUtil.getPrefs(activity).getBoolean("verDontaskAgain", false));

        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        BTUtil.checkVersion(null, activity);
        Thread.sleep(500);
        AppHost.idle();
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());

        // A required update asks all the same.
        write(new File("target/stub-replies/version.properties"), "version=5\nupdate=1\nchanges=Must have\n");
        // update=1 overrides the stored don't ask again.
        BTUtil.checkVersion(null, activity);
        waitFor(dialogSays("Whats New? \n\nMust have"));
    }
}
