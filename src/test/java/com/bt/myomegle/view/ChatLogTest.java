/*
 * Robolectric tests of the saved-chat list screen, opened from the main menu's item 2 the way a
 * user would. One test checks the empty-list hint and that recreating the screen adds no
 * fragments. The other saves two chats with Util.saveMessages, then shares, deletes and opens them
 * through the list fragment's context handler and a row click.
 */
package com.bt.myomegle.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.ContextItem;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.backend.Message;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatLogTest {

    /**
     * Reads the Intent that the menu click started and builds the log activity from it, so any
     * extras set by the main screen reach it. AppHost.screen is switched to the log activity,
     * since the later steps act on it rather than on the main screen.
     */
    static ChatLogListActivity openLogs() throws Exception {
        MainActivity main = AppHost.launch().get();
        shadowOf(main).clickMenuItem(2);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ChatLogListActivity logs = Robolectric.buildActivity(ChatLogListActivity.class, intent).setup().get();
        AppHost.screen = logs;
        AppHost.idle();
        return logs;
    }

    @Test
    public void withNoChatsTheListShowsItsHint() throws Exception {
        ChatLogListActivity logs = openLogs();
        List<String> texts = AppHost.visibleTexts(logs);
        assertTrue(texts.toString(), texts.contains("No saved chats. Save a chat from the chat screen."));
        // Turned, the screen keeps one list.
        ChatLogListActivity turned = Robolectric.buildActivity(ChatLogListActivity.class, logs.getIntent()).setup().recreate().get();
        assertEquals(logs.getFragmentManager().getFragments().size(), turned.getFragmentManager().getFragments().size());
    }

    @Test
    public void savedChatsOpenShareAndDelete() throws Exception {
        android.content.Context context = org.robolectric.RuntimeEnvironment.getApplication();
        Util.saveMessages(context, "first", Arrays.asList(new Message("hi", Message.Type.OUT, "10:01"),
                new Message("hello", Message.Type.IN, "10:02")));
        Util.saveMessages(context, "second", Arrays.asList(new Message("bye", Message.Type.OUT, "11:00")));
        ChatLogListActivity logs = openLogs();
        ChatlogListFragment list = (ChatlogListFragment) logs.getFragmentManager().findFragmentById(R.id.content_frame);
        ListView rows = (ListView) logs.findViewById(android.R.id.list);
        // The test does not fix the adapter's order of the two names, so it finds "first" and
        // takes the other index as second: if first is 1, second is 0.
        List<String> names = Arrays.asList((String) rows.getAdapter().getItem(0), (String) rows.getAdapter().getItem(1));
        int first = names.indexOf("first");
        int second = 1 - first;

        // Share: the warning once, then the whole log as text.
        list.onContextItemSelected(new ContextItem(0, "Share", first));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("If the chat log is very very long, it may take a lot of time to share", shadowOf(warning).getMessage());
        // The warning's negative button goes on to share. The started chooser carries the send
        // intent under EXTRA_INTENT, and its text lists each message as "[time] You:" for OUT or
        // "[time] Stranger:" for IN, one per line.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        Intent share = shadowOf(logs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[10:01] You: hi\n[10:02] Stranger: hello\n", share.getStringExtra(Intent.EXTRA_TEXT));
        // A second Share shows no new warning, so the latest dialog is still the first one, and it
        // goes straight to the chooser.
        list.onContextItemSelected(new ContextItem(0, "Share", first));
        assertEquals(warning, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(logs).getNextStartedActivity().getAction());

        // Delete: the file and the row go.
        list.onContextItemSelected(new ContextItem(0, "Delete", second));
        assertFalse(new File(Util.getMyOmegleDir(logs), "second").exists());
        assertEquals(1, rows.getAdapter().getCount());

        // A tap opens the chat with its messages and times.
        rows.performItemClick(null, 0, 0);
        AppHost.idle();
        List<String> texts = AppHost.visibleTexts(logs);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("hi", "10:01", "hello", "10:02")));
    }
}
