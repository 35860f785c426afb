/*
 * Runs whole chats against a second session of the chat library, confirming each step by polling a
 * Callable through AppHost.waitFor. The helpers status, heard and listShows are public and static
 * so the other tests can import them. The first test connects, exchanges messages, sees typing and
 * a stranger leaving, reconnects, disconnects from the menu, saves the chat under a name and
 * checks the application's counters. The second checks that a message raises a notification only
 * while the activity is paused, and that resuming clears it.
 */
package com.bt.myomegle.newdesign;

import static com.bt.myomegle.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.Stranger;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** The status line or the connect button starts with the text. */
    public static Callable<Boolean> status(final MainActivity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Either view may carry the phrase. startsWith lets a longer text still match, so
                // "Disconnected : Stranger 2" satisfies "Disconnected".
                return ((TextView) activity.findViewById(R.id.statustxt)).getText().toString().startsWith(text)
                        || ((TextView) activity.findViewById(R.id.connectbtn)).getText().toString().startsWith(text);
            }
        };
    }

    public static Callable<Boolean> heard(final Stranger stranger, final String what) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stranger.heard(what);
            }
        };
    }

    public static Callable<Boolean> listShows(final MainActivity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppHost.visibleTexts(activity).contains(text);
            }
        };
    }

    static void send(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.msgtxt)).setText(text);
        activity.findViewById(com.obviro.anony.R.id.send).performClick();
        // The button ignores a second click until the next frame.
        AppHost.idle();
    }

    @Test
    public void chatsWithAStrangerAndSavesTheChat() throws Exception {
        final MainActivity activity = AppHost.launch().get();
        AutoOmegleApplication app = (AutoOmegleApplication) activity.getApplication();

        activity.findViewById(R.id.connectbtn).performClick();
        waitFor(status(activity, "Waiting"));
        Stranger other = new Stranger();
        waitFor(status(activity, "Stranger connected"));

        ChatFragment chat = (ChatFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        // The adapter's cursor before any send, kept to check that the next send closes it.
        android.database.Cursor before = chat.getListAdapter().getCursor();
        send(activity, "hello");
        // The list's new cursor closes the old one.
        assertTrue(before.isClosed());
        send(activity, "how are you");
        waitFor(heard(other, "message:how are you"));
        // Typing and sending come from the stranger's session, so the user's screen must reflect
        // both.
        other.session.typing();
        waitFor(status(activity, "typing..."));
        other.session.send("hi there", false);
        other.session.send("fine", false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Five rows: the header, the two sent messages and the two received ones.
                return AppHost.chatService.state.name().equals("gotMessage")
                        && ((android.widget.ListView) activity.findViewById(R.id.lv)).getAdapter().getCount() == 5;
            }
        });
        // Once messages are listed, the "Press Connect" hint must no longer be visible.
        assertFalse(AppHost.visibleTexts(activity).toString().contains("Press Connect"));

        other.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));

        activity.findViewById(R.id.connectbtn).performClick();
        Stranger third = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        send(activity, "bye");
        // Disconnecting from the menu shows plain "Disconnected", and the stranger records it as
        // strangerDisconnected.
        shadowOf(activity).clickMenuItem(R.id.action_disconnect);
        waitFor(status(activity, "Disconnected"));
        waitFor(heard(third, "strangerDisconnected"));

        activity.findViewById(R.id.savebtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("first");
        // The positive button saves the chat under the typed name, so a file named first must
        // exist in Util.getMyOmegleDir.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(new File(Util.getMyOmegleDir(activity), "first").exists());

        // Two chats were started and two messages were received; the sent count is only bounded
        // from below.
        assertEquals(2, app.getTotalChats());
        assertEquals(2, app.getReceivedMessages());
        assertTrue(app.getSentMessages() >= 2);
    }

    @Test
    public void notifiesOnlyWhileTheAppIsHidden() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> controller = AppHost.launch();
        MainActivity activity = controller.get();
        android.app.NotificationManager notifications = (android.app.NotificationManager)
                activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger other = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        other.session.send("seen", false);
        waitFor(listShows(activity, "seen"));
        // While the activity is in the foreground, a received message adds no notification.
        assertEquals(0, shadowOf(notifications).size());

        // After pause() the next message must post exactly one notification carrying its text.
        controller.pause();
        other.session.send("are you there?", false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() == 1;
            }
        });
        assertEquals("are you there?", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());
        controller.resume();
        AppHost.idle();
        // Resuming removes the notification once the looper has run.
        assertEquals(0, shadowOf(notifications).size());
        other.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }
}
