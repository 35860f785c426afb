/*
 * Exercises the Anony add-on under Robolectric: signing up from the stranger chat, refusing a name
 * held elsewhere, the conversation list's archive, undo, rename, block and delete actions, the
 * public message board and the navigation drawer. Server state is seeded and read through
 * FirebaseAdapter and through a static map on XmppConnectionService reached by reflection. Local
 * state lives in the default shared preferences (anonyuserid) and in DatabaseBackend accounts;
 * account() writes both to match a finished sign-up. Waits go through AppHost.waitFor on
 * Callables, because several steps do not complete inside the click that starts them.
 */
package com.obviro.anony;

import static com.bt.myomegle.AppHost.waitFor;
import static com.bt.myomegle.newdesign.ChatTest.heard;
import static com.bt.myomegle.newdesign.ChatTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.bt.myomegle.AppHost;
import com.bt.myomegle.ContextItem;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.Stranger;
import com.bt.myomegle.backend.BackendError;
import com.bt.myomegle.backend.BackendInterface;
import com.bt.myomegle.backend.FirebaseAdapter;
import com.bt.myomegle.backend.User;
import com.obviro.anony.ui.ConversationListFragment;
import com.obviro.anony.ui.LoginActivity;
import com.obviro.anonymaz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

import eu.siacs.conversations.entities.Account;
import eu.siacs.conversations.persistance.DatabaseBackend;
import eu.siacs.conversations.ui.ConversationActivity;
import eu.siacs.conversations.ui.StartConversationActivity;
import eu.siacs.conversations.xmpp.jid.Jid;

@RunWith(RobolectricTestRunner.class)
public class AnonyTest {
    /**
     * The same application context the activities use, so the preferences and database read here
     * are the ones the app writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    static LoginActivity login(Intent intent) {
        // setup() runs create, start and resume, so any redirect the activity performs on start
        // has already happened when the caller checks isFinishing or the next started activity.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        AppHost.screen = login;
        return login;
    }

    static void signUp(LoginActivity login, String name) {
        ((EditText) login.findViewById(R.id.jidedit)).setText(name);
        // Types the name and then clicks the ok menu item through the shadow; the outcome shows up
        // as the field's error, a toast, or the activity finishing.
        shadowOf(login).clickMenuItem(R.id.ok);
    }

    /** Another device registers the name on the server first. */
    @SuppressWarnings("unchecked")
    static void takenByAnotherDevice(String name) throws Exception {
        // The field is static, which is why f.get(null) works; mapping the name to a value other
        // than this device makes a later sign-up for that name find it already held.
        java.lang.reflect.Field f = eu.siacs.conversations.services.XmppConnectionService.class.getDeclaredField("registered");
        f.setAccessible(true);
        ((Map<String, String>) f.get(null)).put(name, "another-device");
    }

    @Test
    public void signsUpFromTheChatAndSendsTheInvitation() throws Exception {
        MainActivity main = AppHost.launch().get();
        main.findViewById(R.id.connectbtn).performClick();
        // A second chat client that pairs with main, so the invitation can be heard on the other
        // side.
        Stranger other = new Stranger();
        waitFor(status(main, "Stranger connected"));

        // The attach button opens a list dialog; item 0 shows the Anony offer with the anonyintro
        // text, and its positive button starts LoginActivity.
        main.findViewById(R.id.attach).performClick();
        AppHost.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.anonyintro), shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = login(next);
        // A blank name sets the field error "Empty"; a name with an inner space gives a toast
        // instead, and the action bar subtitle stays unset.
        signUp(login, "  ");
        assertEquals("Empty", ((EditText) login.findViewById(R.id.jidedit)).getError());
        signUp(login, "al ice");
        assertEquals("Invalid username. Make sure there is no space in between", ShadowToast.getTextOfLatestToast());
        assertEquals(null, login.getSupportActionBar().getSubtitle());
        signUp(login, "alice");
        final LoginActivity signingUp = login;
        // Sign-up for a valid name does not finish at once, so the test waits on isFinishing
        // instead of asserting it.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signingUp.isFinishing();
            }
        });
        // On success, the login opens ConversationActivity with init=true and stores the name
        // under anonyuserid.
        Intent list = shadowOf(login).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("init", false));
        assertEquals("alice", PreferenceManager.getDefaultSharedPreferences(context).getString("anonyuserid", null));
        final User[] stored = {null};
        // stored[0] is read right after this call, so the test relies on fetchUser answering
        // synchronously; the one-element array exists because an anonymous class can only capture
        // effectively final locals.
        FirebaseAdapter.getInstance().fetchUser("alice", new BackendInterface.Callback<User>() {
            @Override
            public void onSuccess(User user) {
                stored[0] = user;
            }

            @Override
            public void onError(BackendError error) {
            }
        });
        assertEquals("xmpp.dk", stored[0].domain);
        // The password is the phone's own secret: another phone of the same make has another.
        String password = DatabaseBackend.getInstance(context).getAccounts().get(0).getPassword();
        assertEquals(password, stored[0].password);
        // Preferences are cleared before the device id is computed, and only anonyuserid is
        // written back afterwards, so the restart check below runs with just that key set; the
        // activity is built but not set up, so none of its lifecycle runs.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        assertFalse(password.equals(Robolectric.buildActivity(LoginActivity.class).get().getLocalDeviceId()));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("anonyuserid", "alice").commit();

        // With the account, a restart goes straight to the list.
        login = login(new Intent());
        assertTrue(login.isFinishing());
        assertEquals(ConversationActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // And Smart Reconnect sends the invitation.
        main.findViewById(R.id.attach).performClick();
        AppHost.idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(heard(other, "message:Like to continue our chat? Checkout the best anonymous chat app \"Anonymaz\" "
                + "with 'Smart Reconnect' -> http://bit.ly/anonymaz, Check plugin Anony and add me: alice"));
        // Disconnecting the stranger lets the test end with main back in its disconnected state.
        other.session.disconnect();
        waitFor(status(main, "Stranger Disconnected"));
    }

    @Test
    public void aNameThatAnotherDeviceHoldsIsRefused() throws Exception {
        AppHost.launch();
        // Must run before the sign-up so the name is already held when LoginActivity checks it.
        takenByAnotherDevice("bob");
        // signuponly makes a successful sign-up finish without opening the conversation list.
        final LoginActivity login = login(new Intent().putExtra("signuponly", true));
        signUp(login, "bob");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getError returns a CharSequence that can be null; String.valueOf turns null into
                // "null", so the check yields false instead of throwing while the error is not yet
                // set.
                return "Username Taken. Try Another!".equals(String.valueOf(((EditText) login.findViewById(R.id.jidedit)).getError()));
            }
        });
        // A refused name leaves no account stored locally.
        assertTrue(DatabaseBackend.getInstance(context).getAccounts().isEmpty());

        // Sign up only: it returns instead of opening the list.
        signUp(login, "bobby");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return login.isFinishing();
            }
        });
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    static void account(Context context) throws Exception {
        DatabaseBackend.getInstance(context).saveAccount(new Account(Jid.fromParts("alice", "xmpp.dk", null), "pw"));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("anonyuserid", "alice").commit();
    }

    static void startConversation(ConversationActivity list, String name) {
        // The fab starts StartConversationActivity, which is then built from that intent.
        list.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        StartConversationActivity start = Robolectric.buildActivity(StartConversationActivity.class, intent).setup().get();
        // Relies on the layout order: the form is the first child of the content view, child 0 is
        // the name field and child 1 the control that submits it; the activity finishes after
        // submitting.
        android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(0)).setText(name);
        form.getChildAt(1).performClick();
        assertTrue(start.isFinishing());
    }

    /**
     * Returns each adapter item's toString in adapter order, which is how the tests compare rows
     * against contact names.
     */
    static java.util.List<String> rows(ConversationActivity list) {
        java.util.List<String> names = new java.util.ArrayList<String>();
        ListView rows = (ListView) list.findViewById(R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(rows.getAdapter().getItem(i).toString());
        }
        return names;
    }

    @Test
    public void theConversationListStartsArchivesRenamesAndDeletes() throws Exception {
        AppHost.launch();
        // The account is seeded before ConversationActivity is built, so the list starts signed in
        // and shows its empty-state text.
        account(context);
        org.robolectric.android.controller.ActivityController<ConversationActivity> controller =
                Robolectric.buildActivity(ConversationActivity.class).setup();
        ConversationActivity list = controller.get();
        AppHost.screen = list;
        assertTrue(AppHost.visibleTexts(list).contains("No conversations yet. Press + to start one."));

        startConversation(list, "bob");
        startConversation(list, "carol");
        // Conversations started from StartConversationActivity are expected in the list only after
        // this stop/restart/resume cycle and an idle.
        controller.pause().stop().restart().resume();
        AppHost.idle();
        assertEquals(java.util.Arrays.asList("bob", "carol"), rows(list));
        assertFalse(AppHost.visibleTexts(list).contains("No conversations yet. Press + to start one."));

        ConversationListFragment fragment = null;
        // Holds the last ConversationListFragment found; the context-menu calls below go straight
        // to it.
        for (android.app.Fragment f : list.getFragmentManager().getFragments()) {
            if (f instanceof ConversationListFragment) {
                fragment = (ConversationListFragment) f;
            }
        }
        ListView rows = (ListView) list.findViewById(R.id.list);

        // A swipe archives, and undo brings it back.
        ((de.timroes.android.listview.EnhancedListView) rows).delete(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).equals(java.util.Collections.singletonList("carol"));
            }
        });
        android.widget.PopupWindow undo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's first Button, found depth-first, is the undo action; clicking it restores
        // bob in his old position.
        findButton(undo.getContentView()).performClick();
        AppHost.idle();
        assertEquals(java.util.Arrays.asList("bob", "carol"), rows(list));

        // Rename bob.
        fragment.onCreateContextMenu(new com.android.internal.view.menu.ContextMenuBuilder(list), rows,
                new android.widget.AdapterView.AdapterContextMenuInfo(rows.getChildAt(0), 0, 0));
        fragment.onContextItemSelected(new ContextItem(R.id.context_rename, "Rename", 0));
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("Bobby");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(java.util.Arrays.asList("Bobby", "carol"), rows(list));

        // Block bob: the menu then offers to unblock.
        fragment.onContextItemSelected(new ContextItem(R.id.context_contact_block_unblock, "Block", 0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        android.view.ContextMenu menu = new com.android.internal.view.menu.ContextMenuBuilder(list);
        fragment.onCreateContextMenu(menu, rows, new android.widget.AdapterView.AdapterContextMenuInfo(rows.getChildAt(0), 0, 0));
        assertEquals(list.getString(R.string.unblock_contact), menu.findItem(R.id.context_contact_block_unblock).getTitle());

        // Delete carol.
        fragment.onCreateContextMenu(new com.android.internal.view.menu.ContextMenuBuilder(list), rows,
                new android.widget.AdapterView.AdapterContextMenuInfo(rows.getChildAt(1), 1, 1));
        fragment.onContextItemSelected(new ContextItem(R.id.context_delete_contact, "Delete", 1));
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove carol from your contacts?", shadowOf(delete).getMessage());
        delete.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(java.util.Collections.singletonList("Bobby"), rows(list));

        // A swipe of the last one archives it for good.
        ((de.timroes.android.listview.EnhancedListView) rows).delete(0);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list).isEmpty();
            }
        });
        controller.pause().stop().restart().resume();
        AppHost.idle();
        assertTrue(rows(list).isEmpty());
    }

    /**
     * Depth-first search in child order; returns the first Button found, or null if the tree holds
     * none.
     */
    static android.view.View findButton(android.view.View v) {
        if (v instanceof android.widget.Button) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View b = findButton(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void thePublicBoardNeedsTheSignUpAndLeadsToItsSenders() throws Exception {
        // Without anonyuserid, opening the anonypublic room shows a toast and starts LoginActivity
        // with signuponly=true.
        com.bt.myomegle.view.MessageBoardActivity board = com.bt.myomegle.view.RoomTest.openRoom("anonypublic").get();
        assertEquals("You should signup first", ShadowToast.getTextOfLatestToast());
        Intent signUp = shadowOf(board).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signUp.getComponent().getClassName());
        assertTrue(signUp.getBooleanExtra("signuponly", false));

        account(context);
        // Seeds a message as if posted elsewhere, then reopens the room now that an account
        // exists.
        com.bt.myomegle.view.RoomTest.storeFromAnotherDevice("anonypublic", "bob: talk to me");
        board = com.bt.myomegle.view.RoomTest.openRoom("anonypublic").get();
        waitFor(com.bt.myomegle.view.RoomTest.shows(board, "bob: talk to me"));
        ListView messages = (ListView) board.findViewById(R.id.lv);
        // Clicking the message row opens an xmpp: URI for its sender; StartConversationActivity
        // finishes at once and hands its intent on to ConversationActivity, which lists bob.
        messages.performItemClick(null, 0, 0);
        Intent open = shadowOf(board).getNextStartedActivity();
        assertEquals("xmpp://bob@xmpp.dk", open.getDataString());
        StartConversationActivity start = Robolectric.buildActivity(StartConversationActivity.class, open).setup().get();
        assertTrue(start.isFinishing());
        ConversationActivity list = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        assertEquals(java.util.Collections.singletonList("bob"), rows(list));

        // Another room, later, takes the chosen nickname again.
        com.bt.myomegle.util.Util.setNickname(context, "ally");
        com.bt.myomegle.view.MessageBoardFragment fragment =
                (com.bt.myomegle.view.MessageBoardFragment) board.getFragmentManager().findFragmentById(R.id.content_frame);
        fragment.updateRoom("general");
        ((EditText) board.findViewById(R.id.msgtxt)).setText("hello there");
        board.findViewById(R.id.send).performClick();
        AppHost.idle();
        // After the idle, the condition is checked once through call() instead of being waited on.
        assertTrue(com.bt.myomegle.view.RoomTest.shows(board, "ally: hello there").call());
    }

    @Test
    public void theDrawerChoosesTheSection() throws Exception {
        Intent launcher = null;
        // Looks among the package's launcher activities for anony's MainActivity, so the assertion
        // also checks that the manifest declares it as a launcher.
        for (android.content.pm.ResolveInfo entry : context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0)) {
            if (entry.activityInfo.name.equals(com.obviro.anony.MainActivity.class.getName())) {
                launcher = new Intent(Intent.ACTION_MAIN).setClassName(context, entry.activityInfo.name);
            }
        }
        assertNotNull(launcher);
        com.obviro.anony.MainActivity anony = Robolectric.buildActivity(com.obviro.anony.MainActivity.class, launcher).setup().get();
        assertEquals(anony.getString(R.string.title_section1), anony.getActionBar().getTitle());
        // The drawer fragment's root view is the ListView itself.
        ListView drawer = (ListView) anony.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int section : new int[]{1, 2}) {
            // Clicking sections 1 and 2 must set the action bar title to that drawer item's text.
            drawer.performItemClick(null, section, section);
            AppHost.idle();
            assertEquals(drawer.getAdapter().getItem(section), anony.getActionBar().getTitle());
        }
    }
}
