/*
 * Robolectric tests of chat rooms backed by FirebaseAdapter. The helpers store messages as if from
 * another device, push payloads to a room, open a room from the main menu, send text through the
 * room's input, and read either the visible list or a page of stored messages. The first test
 * covers the nickname prompt, history loading, send checks, refresh, copy and report. The second
 * covers which pushes reach an open room and which raise notifications while the room is in the
 * background; its last step posts straight to AppHost.server's send path.
 */
package com.bt.myomegle.view;

import static com.bt.myomegle.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.ContextItem;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.backend.FirebaseAdapter;
import com.bt.myomegle.backend.Message;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {

    public static void storeFromAnotherDevice(String room, String text) {
        // The user id "another-device" differs from this phone's own id, and the time is fixed at
        // 10:00. saveMessage gets a null callback, so the test sees the result only through later
        // reads.
        Message message = new Message(text, Message.Type.MESSAGE, "10:00");
        message.setUserid("another-device");
        message.setRoom(room);
        FirebaseAdapter.getInstance().saveMessage(message, null);
    }

    /** Another device's app pushes a message to the room. */
    static void push(String userid, String room, String text) throws Exception {
        // The payload carries the text as alert, along with the sender's userid and the room. The
        // second test relies on those two fields to decide who shows the message.
        JSONObject data = new JSONObject().put("alert", text).put("userid", userid).put("room", room);
        FirebaseAdapter.getInstance().postToFcm(room, data);
    }

    /** Opens a room the way a user does: the Rooms item of the main menu. */
    public static ActivityController<MessageBoardActivity> openRoom(String room) throws Exception {
        // Keeps the main controller so the main screen can be paused and stopped once the room
        // starts, as when one activity covers another.
        ActivityController<MainActivity> mainController = AppHost.launch();
        MainActivity main = mainController.get();
        // Menu item 3 shows the room list. The item clicked is the room's position in the rooms
        // array resource, and indexOf gives -1 for a name that is not there.
        shadowOf(main).clickMenuItem(3);
        AlertDialog rooms = ShadowAlertDialog.getLatestAlertDialog();
        List<String> names = java.util.Arrays.asList(main.getResources().getStringArray(R.array.rooms));
        shadowOf(rooms).clickOnItem(names.indexOf(room));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The room covers the main screen.
        mainController.pause().stop();
        // setup drives the room through create, start and resume. AppHost.screen is then switched
        // to it before idling.
        ActivityController<MessageBoardActivity> controller = Robolectric.buildActivity(MessageBoardActivity.class, intent).setup();
        AppHost.screen = controller.get();
        AppHost.idle();
        return controller;
    }

    /** The room's list holds the text. */
    public static Callable<Boolean> shows(final MessageBoardActivity activity, final String text) {
        // Wraps the check in a Callable so that waitFor can call it again until the list shows the
        // text.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return messages(activity).contains(text);
            }
        };
    }

    static List<String> messages(MessageBoardActivity activity) {
        List<String> texts = new java.util.ArrayList<String>();
        ListView list = (ListView) activity.findViewById(R.id.lv);
        // Reads every adapter item as a Message and collects its message field, in the list's
        // display order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((Message) list.getAdapter().getItem(i)).message);
        }
        return texts;
    }

    /**
     * Sets the input and clicks send, then idles so the list and any toast reflect the result.
     */
    static void send(MessageBoardActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.msgtxt)).setText(text);
        activity.findViewById(com.obviro.anony.R.id.send).performClick();
        AppHost.idle();
    }

    /** The texts of a page of the room's stored messages: count of them from the offset on. */
    static List<String> stored(String room, int offset, int count) {
        // The list is returned right after fetchMessages. It holds whatever onSuccess has added by
        // then, and an error leaves it empty.
        final List<String> page = new java.util.ArrayList<String>();
        FirebaseAdapter.getInstance().fetchMessages(offset, count, room, new com.bt.myomegle.backend.BackendInterface.Callback<List<Message>>() {
            @Override
            public void onSuccess(List<Message> result) {
                for (Message m : result) {
                    page.add(m.message);
                }
            }

            @Override
            public void onError(com.bt.myomegle.backend.BackendError error) {
            }
        });
        return page;
    }

    @Test
    public void aRoomShowsItsMessagesAndTakesNewOnes() throws Exception {
        // Three messages go to friends and one to music, so the room must show the friends ones
        // and not carol's.
        storeFromAnotherDevice("friends", "bob: one");
        storeFromAnotherDevice("friends", "bob: two");
        storeFromAnotherDevice("friends", "bob: three");
        storeFromAnotherDevice("music", "carol: elsewhere");
        MessageBoardActivity room = openRoom("friends").get();

        // The nickname is asked first.
        Dialog prompt = ShadowDialog.getLatestDialog();
        EditText nickname = (EditText) prompt.findViewById(R.id.nickname);
        // A name with a space is refused with a toast and the prompt stays open; "alice" is
        // accepted and closes it.
        nickname.setText("al ice");
        prompt.findViewById(R.id.okbtn).performClick();
        assertEquals("Name contains space", ShadowToast.getTextOfLatestToast());
        nickname.setText("alice");
        prompt.findViewById(R.id.okbtn).performClick();
        assertFalse(prompt.isShowing());

        // Waiting for the last stored message and then finding the first one shows the whole
        // friends history loaded, while music's did not.
        waitFor(shows(room, "bob: three"));
        List<String> texts = messages(room);
        assertTrue(texts.toString(), texts.contains("bob: one") && !texts.contains("carol: elsewhere"));

        // A 300-character string of 'x' (a NUL char array with each NUL replaced) is over the 256
        // limit and is refused with a toast. "my class is fun" is refused as abusive. "hi all"
        // goes through and is shown with the prefix "alice: ".
        send(room, new String(new char[300]).replace('\0', 'x'));
        assertEquals("Message length is greather than 256", ShadowToast.getTextOfLatestToast());
        send(room, "my class is fun");
        assertEquals("Message contains abusive text", ShadowToast.getTextOfLatestToast());
        send(room, "hi all");
        assertTrue(messages(room).contains("alice: hi all"));
        // Four messages are stored: the three seeded ones plus alice's. A page from offset 1 with
        // count 2 yields the second and third messages in the order they were stored.
        assertEquals(4, stored("friends", 0, 100).size());
        assertEquals(java.util.Arrays.asList("bob: two", "bob: three"), stored("friends", 1, 2));

        // Pulling down loads what came since.
        storeFromAnotherDevice("friends", "bob: four");
        // onRefresh is the pull-down handler. After a fourth message is stored the list must show
        // it, and alice's message must still appear exactly once, so reloading adds no duplicate
        // rows.
        MessageBoardFragment board = (MessageBoardFragment) room.getFragmentManager().findFragmentById(R.id.content_frame);
        board.onRefresh();
        waitFor(shows(room, "bob: four"));
        assertEquals(1, java.util.Collections.frequency(messages(room), "alice: hi all"));

        // Report Abuse removes the message; Copy puts it on the clipboard.
        ListView list = (ListView) room.findViewById(R.id.lv);
        int count = list.getAdapter().getCount();
        // Row 0 holds "bob: one". Copy puts its text on the clipboard, and Report Abuse on the
        // same row removes one row.
        board.onContextItemSelected(new ContextItem(0, "Copy", 0));
        assertEquals("bob: one", ((android.text.ClipboardManager) room.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        board.onContextItemSelected(new ContextItem(0, "Report Abuse", 0));
        assertEquals(count - 1, list.getAdapter().getCount());

        // The menu's edit-name item asks again.
        shadowOf(room).clickMenuItem(R.id.editname);
        assertTrue(ShadowDialog.getLatestDialog() != prompt && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pushesFromAnotherDeviceShowInTheRoomOrAsNotifications() throws Exception {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        // The nickname is set before the room opens, and this phone's id is read so a push can be
        // sent as if from the phone itself.
        Util.setNickname(context, "alice");
        ActivityController<MessageBoardActivity> controller = openRoom("general");
        MessageBoardActivity room = controller.get();
        String me = ((com.bt.myomegle.AutoOmegleApplication) room.getApplication()).getAndroidId();

        // Of the three pushes, only the first, from another user to general, may show. The second
        // is for another room, and the third carries this phone's own id.
        push("other", "general", "bob: hello");
        push("other", "music", "bob: wrong room");
        push(me, "general", "alice: my own");
        waitFor(shows(room, "bob: hello"));
        // waitFor only waits for the first push, so the sleep and idle give the other two time to
        // arrive before the test checks that they were dropped.
        Thread.sleep(300);
        AppHost.idle();
        List<String> texts = messages(room);
        assertFalse(texts.toString(), texts.contains("bob: wrong room") || texts.contains("alice: my own"));

        // In the background a push raises a notification while the room's broadcast is on.
        final NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the room stopped and general's broadcast on, the next push must raise exactly one
        // notification whose content is the pushed text.
        controller.pause().stop();
        Util.setMsgBroadcast(context, "general", true);
        push("other", "general", "bob: still there?");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() == 1;
            }
        });
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("bob: still there?", shadowOf(shown).getContentText());
        // A room this phone has not joined sends it nothing.
        Util.setMsgBroadcast(context, "music", true);
        push("other", "music", "bob: not for you");
        AppHost.idle();
        assertEquals("bob: still there?", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        // A push with a notification payload opens its link.
        FirebaseAdapter.post(new URL(AppHost.server.url("/fcm/send")), new JSONObject().put("to", "/topics/default")
                .put("notification", new JSONObject().put("title", "News").put("body", "Read this")
                        .put("click_action", "http://example.com/news")).toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).size() == 2;
            }
        });
        // Finds the notification by its body text and checks that its content intent opens the
        // click_action link; if no notification matches, the test fails.
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if ("Read this".equals(shadowOf(n).getContentText())) {
                Intent open = shadowOf(n.contentIntent).getSavedIntent();
                assertEquals("http://example.com/news", open.getDataString());
                return;
            }
        }
        throw new AssertionError("no notification with the link");
    }
}
