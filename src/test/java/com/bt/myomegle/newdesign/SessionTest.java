/*
 * Covers the session settings that change how strangers are met: spy question mode, shared
 * interests, language, the no-response timeout, auto-reconnect and spam filters. Most tests change
 * a setting through the real menu, dialog or preference screen, then start Stranger sessions with
 * matching options and wait until the screen and each stranger's recorded events agree. press
 * clicks a dialog button and idles the looper, so the click's effects are visible before the next
 * assertion. The polling helpers come from ChatTest.
 */
package com.bt.myomegle.newdesign;

import static com.bt.myomegle.AppHost.waitFor;
import static com.bt.myomegle.newdesign.ChatTest.heard;
import static com.bt.myomegle.newdesign.ChatTest.listShows;
import static com.bt.myomegle.newdesign.ChatTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.ContextItem;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.Stranger;
import com.bt.myomegle.util.Util;
import com.bt.myomegle.view.SeekBarPreference;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nikki.omegle.core.OmegleEvent;
import org.nikki.omegle.core.OmegleMode;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** Opens the session settings from the chat menu. */
    static AlertDialog openSettings(MainActivity activity) {
        // The menu item shows an AlertDialog, taken as the latest one the shadow has recorded.
        shadowOf(activity).clickMenuItem(R.id.session_settings);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        AppHost.idle();
    }

    @Test
    public void spyQuestionLetsTheUserWatchTwoStrangers() throws Exception {
        MainActivity activity = AppHost.launch().get();
        AlertDialog settings = openSettings(activity);
        settings.findViewById(R.id.modespyquestion).performClick();
        ((EditText) settings.findViewById(R.id.spyquestion)).setText("What now?");
        // "What now?" has 9 characters, fewer than the 10 required. The mode is still set, but a
        // toast asks again and a new dialog replaces the old one.
        press(settings, DialogInterface.BUTTON_POSITIVE);
        assertEquals(OmegleMode.SPY_QUESTION, activity.getCurrentMode());
        assertEquals("Please enter a valid spy question. Should be atleast 10 letters", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() != settings);

        settings = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) settings.findViewById(R.id.spyquestion)).setText("Cats or dogs?");
        press(settings, DialogInterface.BUTTON_POSITIVE);
        // Both strangers open SPY-mode sessions; they are the pair who answer the user's question.
        Stranger first = new Stranger(OmegleMode.SPY, null, null);
        Stranger second = new Stranger(OmegleMode.SPY, null, null);
        waitFor(status(activity, "Stranger connected"));
        EditText input = (EditText) activity.findViewById(R.id.msgtxt);
        // In spy question mode the user can only watch, so the input is disabled and shows a
        // view-only hint.
        assertFalse(input.isEnabled());
        assertEquals("Disabled. View only", input.getHint());
        // Stranger records an event as its name plus its second argument, so the question arrives
        // as "question:Cats or dogs?".
        waitFor(heard(first, "question:Cats or dogs?"));

        first.session.send("cats", false);
        waitFor(heard(second, "message:cats"));
        // The list names each speaker as Stranger 1 or Stranger 2.
        waitFor(listShows(activity, "Stranger 1: cats"));
        second.session.typing();
        waitFor(status(activity, "typing...: Stranger 2"));
        second.session.disconnect();
        // When one spy leaves, the other is told the session ended too.
        waitFor(status(activity, "Disconnected : Stranger 2"));
        waitFor(heard(first, "strangerDisconnected"));
    }

    @Test
    public void interestsPairUsersWhoShareOne() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // A picker that the system recreated has lost the settings it fills in: OK just closes it.
        new com.bt.myomegle.view.InterestsPickDialog().show(activity.getFragmentManager(), "dialog");
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment picker = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        press((AlertDialog) picker.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // Either the dialog was dismissed or none is left; both count as closed.
        assertFalse(picker.getDialog() != null && picker.getDialog().isShowing());

        // The user's interests are stored in lower case and separated by commas.
        Util.getPrefs(activity).edit().putBoolean("findinterest", true).putString("likes", "music,books").commit();
        activity.findViewById(R.id.connectbtn).performClick();
        waitFor(status(activity, "Waiting"));
        Stranger stranger = new Stranger(OmegleMode.NORMAL, null, "[\"Books\"]");
        // The stranger offered "Books" with a capital letter, but the shared interest is shown and
        // reported in lower case.
        waitFor(listShows(activity, "You both like: books"));
        waitFor(heard(stranger, "commonLikes:[\"books\"]"));
        shadowOf(activity).clickMenuItem(R.id.action_disconnect);
        waitFor(heard(stranger, "strangerDisconnected"));

        // Nobody shares one: the server says so and pairs at random.
        activity.findViewById(R.id.connectbtn).performClick();
        waitFor(status(activity, "Waiting"));
        Stranger other = new Stranger(OmegleMode.NORMAL, null, "[\"cars\"]");
        // Stranger takes a random partner on stopCommonLikes, so a connection still follows.
        waitFor(heard(other, "stopCommonLikes"));
        waitFor(status(activity, "Stranger connected"));
        assertTrue(AppHost.visibleTexts(activity).toString(), AppHost.visibleTexts(activity).contains(
                "Omegle couldn't find anyone who shares interests with you, so this stranger is completely random. Try adding more interests!"));
        other.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }

    @Test
    public void usersMeetOnlyStrangersOfTheirLanguage() throws Exception {
        MainActivity activity = AppHost.launch().get();
        // A French-speaking stranger is waiting first. With language set to de, the user must pass
        // it by and meet the German one.
        Stranger french = new Stranger("fr");
        AlertDialog settings = openSettings(activity);
        ((EditText) settings.findViewById(R.id.language)).setText("de");
        press(settings, DialogInterface.BUTTON_POSITIVE);
        waitFor(status(activity, "Waiting"));
        Stranger german = new Stranger("de");
        waitFor(status(activity, "Stranger connected"));
        waitFor(heard(german, "connected"));
        // A second French stranger then pairs with the first, showing the first was still waiting
        // and never matched with the user.
        new Stranger("fr");
        waitFor(heard(french, "connected"));
        german.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }

    @Test
    public void aSilentStrangerIsDroppedAfterTheNoResponseTimeout() throws Exception {
        MainActivity activity = AppHost.launch().get();
        PreferenceFragment prefs = SettingsTest.openSettings(activity);
        SeekBarPreference timeout = (SeekBarPreference) prefs.findPreference("nrtimeout");
        timeout.performClick(prefs.getPreferenceScreen());
        // Child 2 of the preference dialog's layout is the SeekBar; progress 0 sets the wait to 0
        // minutes.
        ViewGroup dialogView = (ViewGroup) ((ViewGroup) timeout.getDialog().findViewById(android.R.id.custom)).getChildAt(0);
        ((SeekBar) dialogView.getChildAt(2)).setProgress(0);
        timeout.getDialog().dismiss();
        // Back leaves the settings and returns to the chat.
        activity.onBackPressed();
        AppHost.idle();

        activity.findViewById(R.id.connectbtn).performClick();
        Stranger silent = new Stranger();
        waitFor(status(activity, "Disconnected. No Response for 0 mins"));
        waitFor(heard(silent, "strangerDisconnected"));
        // The drop also leaves the chat service in the noresponse state.
        assertEquals(OmegleEvent.noresponse, AppHost.chatService.state);
    }

    @Test
    public void autoReconnectCountsDownThenFindsTheNextStranger() throws Exception {
        MainActivity activity = AppHost.launch().get();
        Util.getPrefs(activity).edit().putBoolean("autoreconnect", true).commit();
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger first = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        first.session.disconnect();
        waitFor(status(activity, "Reconnecting in 3 seconds"));
        // Only the 3 and 1 steps are waited for, so the 2 step may pass unobserved.
        waitFor(status(activity, "Reconnecting in 1 seconds"));
        waitFor(status(activity, "Waiting"));
        Stranger next = new Stranger();
        waitFor(status(activity, "Stranger connected"));

        // Stop during the countdown cancels it.
        next.session.disconnect();
        waitFor(status(activity, "Reconnecting in 3 seconds"));
        // Here the save button acts as Stop: pressing it during the countdown leaves the state at
        // disconnected.
        activity.findViewById(R.id.savebtn).performClick();
        waitFor(status(activity, "Disconnected"));
        // 4 s is longer than the 3 s countdown, so a countdown still running would have
        // reconnected by now.
        Thread.sleep(4000);
        AppHost.idle();
        assertEquals("disconnected", AppHost.chatService.state.name());

        // So does the end of the service.
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger last = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        last.session.disconnect();
        waitFor(status(activity, "Reconnecting in 3 seconds"));
        // Ending the service during the countdown cancels it as well; the state ends as idle, not
        // as a new search.
        AppHost.chatService.onDestroy();
        Thread.sleep(4000);
        AppHost.idle();
        assertEquals(OmegleEvent.idle, AppHost.chatService.state);
    }

    @Test
    public void aSavedSpamRuleDisconnectsTheSpammer() throws Exception {
        MainActivity activity = AppHost.launch().get();
        shadowOf(activity).clickMenuItem(1);
        AppHost.idle();
        PreferenceFragment settings = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference rules = settings.findPreference("checkrules1");
        // The listener is called directly, without a click on the preference's view.
        rules.getOnPreferenceClickListener().onPreferenceClick(rules);
        AppHost.idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog");
        EditText filter = (EditText) dialog.getDialog().findViewById(R.id.filtertxt);
        filter.setText("buy now");
        dialog.getDialog().findViewById(R.id.addfilter).performClick();
        AppHost.idle();
        // A filter of only spaces is not added, so the list keeps one entry.
        filter.setText("   ");
        dialog.getDialog().findViewById(R.id.addfilter).performClick();
        AppHost.idle();
        assertEquals(1, ((ListView) dialog.getDialog().findViewById(R.id.listView)).getAdapter().getCount());
        dialog.getDialog().findViewById(R.id.save).performClick();
        AppHost.idle();
        activity.onBackPressed();
        AppHost.idle();

        activity.findViewById(R.id.connectbtn).performClick();
        Stranger spammer = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        // Matching ignores case: "BUY NOW" hits the saved rule "buy now", and the status names
        // that rule.
        spammer.session.send("BUY NOW cheap", false);
        waitFor(status(activity, "Disconnected : Contains: buy now"));
        waitFor(heard(spammer, "strangerDisconnected"));
        // One disconnect for spam raises the application's spam total to 1.
        assertEquals(1, ((AutoOmegleApplication) activity.getApplication()).getTotalSpams());
    }

    @Test
    public void aReceivedMessageIsCopiedOrAddedAsSpam() throws Exception {
        MainActivity activity = AppHost.launch().get();
        activity.findViewById(R.id.connectbtn).performClick();
        Stranger spammer = new Stranger();
        waitFor(status(activity, "Stranger connected"));
        spammer.session.send("see http://spam.example/x now", false);
        spammer.session.send("buy cheap pills", false);
        waitFor(listShows(activity, "buy cheap pills"));
        ChatFragment chat = (ChatFragment) activity.getFragmentManager().findFragmentById(R.id.content_frame);

        // List position 0 is the header, which has no menu; the messages follow.
        android.view.ContextMenu header = new com.android.internal.view.menu.ContextMenuBuilder(activity);
        chat.onCreateContextMenu(header, activity.findViewById(R.id.lv), new android.widget.AdapterView.AdapterContextMenuInfo(null, 0, 0));
        assertEquals(0, header.size());
        // Position 2 is the second received message: the header is at 0 and the first message at
        // 1.
        chat.onContextItemSelected(new ContextItem(123, "Copy", 2));
        assertEquals("buy cheap pills", ((android.text.ClipboardManager) activity.getSystemService(
                android.content.Context.CLIPBOARD_SERVICE)).getText().toString());
        // The first message adds only its link as a filter, and the second adds its whole text,
        // giving exactly two filters.
        chat.onContextItemSelected(new ContextItem(124, "Add to Spam", 1));
        chat.onContextItemSelected(new ContextItem(124, "Add to Spam", 2));
        java.util.List<String> filters = new java.util.ArrayList<String>();
        for (com.bt.myomegle.model.SpamFilterText f : Util.getFilters(activity)) {
            filters.add(f.text);
        }
        assertTrue(filters.toString(), filters.contains("http://spam.example/x") && filters.contains("buy cheap pills"));
        assertEquals(2, filters.size());

        // At most 15 filters.
        for (int i = 0; i < 13; i++) {
            Util.addSpamFilter(activity, "word" + i, 1);
        }
        chat.onContextItemSelected(new ContextItem(124, "Add to Spam", 2));
        assertEquals("Maximum limit reached. Delete few filters and try", ShadowToast.getTextOfLatestToast());
        assertEquals(15, Util.getFilters(activity).size());
        spammer.session.disconnect();
        waitFor(status(activity, "Stranger Disconnected"));
    }
}
