/*
 * Robolectric tests that drive the settings screen, the template editor and the statistics dialog
 * through the real main activity, then check their effects in a chat with a Stranger peer. The
 * helpers open the settings fragment from the menu, fire a preference's click listener directly
 * and send a synthetic tap. AppHost.idle is called after menu clicks, preference clicks and dialog
 * actions so pending main-thread work settles before the next check. Both chat tests end by
 * disconnecting the peer and waiting for the disconnected status, so no session outlives its test.
 */
package com.bt.myomegle.newdesign;

import static com.bt.myomegle.AppHost.waitFor;
import static com.bt.myomegle.newdesign.ChatTest.heard;
import static com.bt.myomegle.newdesign.ChatTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.Stranger;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ObjectInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Clicks the menu item with id 1 and, after idling, returns the fragment in content_frame. The
     * cast assumes that item swaps in a PreferenceFragment; any other fragment there throws
     * ClassCastException.
     */
    static PreferenceFragment openSettings(MainActivity activity) {
        shadowOf(activity).clickMenuItem(1);
        AppHost.idle();
        return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Calls the preference's own click listener rather than going through the list.
     * getOnPreferenceClickListener returns null when no listener is set, so this works only for
     * preferences the app wires up. The idle lets any dialog the listener opens be shown before
     * the caller reads it.
     */
    static void click(Preference preference) {
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        AppHost.idle();
    }

    /**
     * Sends a down at time and an up 10 ms later, both at point (10, 10). Two calls 100 ms apart,
     * as in the first test, are meant to read as a double tap.
     */
    static void tap(android.view.View view, long time) {
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void settingsTakeEffectInAChat() throws Exception {
        // launch returns a controller; get yields the started activity that every later lookup and
        // menu click works on.
        MainActivity activity = AppHost.launch().get();
        PreferenceFragment settings = openSettings(activity);
        ((EditTextPreference) settings.findPreference("greetingtxt")).setText("hey there");
        ((CheckBoxPreference) settings.findPreference("enterkeysend")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("doubletap")).setChecked(true);
        // Back leaves the settings fragment so the chat list and input are in the content frame
        // again. setText and setChecked on these preferences persist to shared preferences, and
        // the chat is expected to read them from there.
        activity.onBackPressed();
        AppHost.idle();

        // A double tap on the chat connects.
        long now = SystemClock.uptimeMillis();
        ListView list = (ListView) activity.findViewById(R.id.lv);
        // The taps at now and now + 100 fall within the platform's double-tap timeout, so the pair
        // counts as a double tap, which should start a connection.
        tap(list, now);
        tap(list, now + 100);
        // The peer is created after the connect request. The test then waits for the connected
        // status and for the peer to receive the greeting set above, prefixed "message:".
        Stranger other = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        waitFor(heard(other, "message:hey there"));

        // Enter sends.
        EditText input = (EditText) activity.findViewById(R.id.msgtxt);
        input.setText("sent with enter");
        // Fires the send IME action instead of pressing a button. With enterkeysend on, this
        // should send the text; the test checks both that the peer got it and that the field was
        // cleared.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(heard(other, "message:sent with enter"));
        assertEquals("", input.getText().toString());
        // Ending the chat from the peer's side and waiting for the status keeps the session from
        // running past the test.
        other.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }

    @Test
    public void templatesAreKeptAndSent() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // showTemplateDialog adds a DialogFragment under the tag "dialog", and the lookups below
        // read views from that fragment's dialog.
        activity.showTemplateDialog();
        AppHost.idle();
        DialogFragment editor = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        android.app.Dialog d = editor.getDialog();
        // addnewtv is clicked before each of the two adds, and addnewbtn saves the entry typed
        // into the open row.
        d.findViewById(R.id.addnewtv).performClick();
        ((EditText) d.findViewById(R.id.addnewedittxt)).setText("Where are you from?");
        d.findViewById(R.id.addnewbtn).performClick();
        d.findViewById(R.id.addnewtv).performClick();
        // The second entry uses the age/location form: with age 20 and location UK, the list is
        // expected to show "20 M UK".
        d.findViewById(R.id.addaslbtn).performClick();
        ((EditText) d.findViewById(R.id.agetxt)).setText("20");
        ((EditText) d.findViewById(R.id.locationtxt)).setText("UK");
        d.findViewById(R.id.addnewbtn).performClick();
        ListView list = (ListView) d.findViewById(R.id.templateslist);
        // The entry added later sits at index 0, so new templates are listed first: "20 M UK"
        // comes above "Where are you from?".
        assertEquals("20 M UK", list.getAdapter().getItem(0));
        assertEquals("Where are you from?", list.getAdapter().getItem(1));
        // Deleting the first one keeps the rest.
        list.getAdapter().getView(0, null, list).findViewById(R.id.deletebtn).performClick();
        assertEquals("Where are you from?", list.getAdapter().getItem(0));
        editor.dismiss();

        // They are kept for the next start.
        ObjectInputStream in = new ObjectInputStream(activity.openFileInput("templates"));
        List<?> kept = (List<?>) in.readObject();
        in.close();
        assertEquals("Where are you from?", kept.get(0));

        // The connect button starts a chat, and the peer is created once it has been requested.
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger other = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        // attach opens a list dialog. Its item 2 opens a second dialog listing the templates, and
        // item 0 there sends the question to the peer.
        activity.findViewById(R.id.attach).performClick();
        AppHost.idle();
        AlertDialog attach = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(attach).clickOnItem(2);
        AlertDialog templates = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(templates).clickOnItem(0);
        waitFor(heard(other, "message:Where are you from?"));
        other.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }

    @Test
    public void statisticsShowTheCountersAndReset() throws Exception {
        MainActivity activity = AppHost.launch().get();
        AutoOmegleApplication app = (AutoOmegleApplication) activity.getApplication();
        // The counters are set through the application object to 1 chat, 2 sent and 1 received.
        // None of these calls touch spam, so that line should read 0.
        app.incrementTotalChats();
        app.incrementSentMessages();
        app.incrementSentMessages();
        app.incrementReceivedMessages();
        // Opens settings and fires the stats preference's listener, which shows the dialog that
        // getLatestAlertDialog returns.
        click(openSettings(activity).findPreference("stats"));
        AlertDialog stats = ShadowAlertDialog.getLatestAlertDialog();
        // The message lists the four counters one per line, in this fixed order.
        assertEquals("Total Number of Chats: 1\nTotal Sent Messages: 2\nTotal Received Messages: 1\nTotal Spams Filtered: 0",
                shadowOf(stats).getMessage().toString());
        // The negative button is the reset path. Afterwards the three counters must sum to 0 and
        // the dialog must be closed.
        stats.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertEquals(0, app.getTotalChats() + app.getSentMessages() + app.getReceivedMessages());
        assertTrue(!stats.isShowing());
    }
}
