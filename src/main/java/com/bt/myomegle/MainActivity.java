/*
 * Sets up the toolbar and, on first creation only, puts the chat fragment in the content frame; it
 * also requests the remote config and may run a version check. Menu items start other activities,
 * open a room board by name, or swap a fragment into the content frame on the back stack through
 * showScreen, so back presses unwind to the chat. Resume and pause report visibility to the
 * application object. The remove-ads purchase result is stored and then passed to the shown
 * fragment if that fragment listens for purchases.
 */
package com.bt.myomegle;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.bt.libsrc.BTUtil;
import com.bt.myomegle.backend.BackendError;
import com.bt.myomegle.backend.BackendFactory;
import com.bt.myomegle.backend.BackendInterface;
import com.bt.myomegle.newdesign.ChatFragment;
import com.bt.myomegle.newdesign.NewSettingsFragment;
import com.bt.myomegle.newdesign.OnPurchaseFinishedListener;
import com.bt.myomegle.util.Util;
import com.bt.myomegle.view.ChatLogListActivity;
import com.bt.myomegle.view.GameListActivity;
import com.bt.myomegle.view.MessageBoardActivity;
import com.bt.myomegle.view.SlideMenuScreen;
import com.bt.myomegle.view.TemplateFragment;
import com.bt.myomegle.view.WebViewFragment;
import com.google.android.gms.analytics.HitBuilders;
import com.obviro.anonymaz.R;

import org.nikki.omegle.core.OmegleMode;

import java.util.Map;

import billing.Billing;

/**
 * The launcher: hosts the chat screen and reaches the app's other screens from its menu.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Menu item ids used both when the menu is built and in the onOptionsItemSelected switch, so
     * each must stay distinct.
     */
    static final int MENU_SETTINGS = 1, MENU_LOGS = 2, MENU_ROOMS = 3, MENU_ANONY = 4, MENU_GAMES = 5,
            MENU_SEARCH = 6, MENU_REMOVE_ADS = 7;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_with_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);
        // After a recreation the fragment manager restores the chat fragment itself, so adding it
        // again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.content_frame, new ChatFragment()).commit();
        }
        BackendFactory.getMessageBackend().fetchConfig(new BackendInterface.Callback<Map>() {
            @Override
            public void onSuccess(Map config) {
                // Runs with the activity as context; the error callback is empty, so a failed
                // fetch is dropped with no retry.
                Util.handleConfigUpdate(MainActivity.this, config);
            }

            @Override
            public void onError(BackendError error) {
            }
        });
        if (BTUtil.shouldCheckVersion(this)) {
            BTUtil.checkVersion(null, this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The application is told the activity is on screen; onPause clears this again.
        getApp().setVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getApp().setVisible(false);
        // The counters are loaded when the app starts, so they are kept when it leaves the screen.
        getApp().saveCounters();
    }

    private AutoOmegleApplication getApp() {
        return (AutoOmegleApplication) getApplication();
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.content_frame);
        // Back goes back in the web page first, then to the chat.
        if (!(shown instanceof WebViewFragment && ((WebViewFragment) shown).goBack())
                && !getFragmentManager().popBackStackImmediate()) {
            // Reached only when neither the web page nor the back stack had a step left, so the
            // default behaviour leaves the activity.
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_SETTINGS, 10, "Settings");
        menu.add(Menu.NONE, MENU_LOGS, 11, "Chat Logs");
        menu.add(Menu.NONE, MENU_ROOMS, 12, "Rooms");
        menu.add(Menu.NONE, MENU_ANONY, 13, "Anony Board");
        menu.add(Menu.NONE, MENU_GAMES, 14, "Games");
        menu.add(Menu.NONE, MENU_SEARCH, 15, "Search Omegle Logs");
        menu.add(Menu.NONE, MENU_REMOVE_ADS, 16, "Remove Ads");
        // The order values 10 to 16 keep the items in the order they are added here.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                showScreen(new NewSettingsFragment());
                return true;
            case MENU_LOGS:
                startActivity(new Intent(this, ChatLogListActivity.class));
                return true;
            case MENU_ROOMS:
                // The dialog passes the tapped index, which maps straight into this array, so the
                // room opened is the one whose label was tapped.
                final String[] rooms = getResources().getStringArray(R.array.rooms);
                new AlertDialog.Builder(this).setTitle("Rooms").setItems(rooms, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openRoom(rooms[which]);
                    }
                }).show();
                return true;
            case MENU_ANONY:
                // The public board is a fixed room name opened in the same board activity as the
                // listed rooms.
                openRoom("anonypublic");
                return true;
            case MENU_GAMES:
                startActivity(new Intent(this, GameListActivity.class));
                return true;
            case MENU_SEARCH:
                WebViewFragment search = new WebViewFragment();
                Bundle args = new Bundle();
                // The page to load is passed under the "url" argument key.
                args.putString("url", "http://logs.omegle.com/");
                search.setArguments(args);
                showScreen(search);
                return true;
            case MENU_REMOVE_ADS:
                Billing.purchase("removeads", new Billing.Listener() {
                    @Override
                    public void onPurchaseFinished(boolean paid) {
                        // The flag is stored before the ad decision is asked for, so that decision
                        // is made after the new result is saved.
                        Util.setPurchased(MainActivity.this, paid);
                        // Only the fragment now in the content frame is told; screens held on the
                        // back stack are not.
                        Fragment shown = getFragmentManager().findFragmentById(R.id.content_frame);
                        if (shown instanceof OnPurchaseFinishedListener) {
                            // The fragments show their ad while the flag they hear is true.
                            ((OnPurchaseFinishedListener) shown).onPurchaseComplete(Util.shouldShowAd(MainActivity.this));
                        }
                    }
                });
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void openRoom(String room) {
        startActivity(new Intent(this, MessageBoardActivity.class).putExtra("room", room));
    }

    /**
     * Shows a screen over the chat; back returns to the chat.
     */
    private void showScreen(Fragment fragment) {
        // Lets the swapped-in fragment add its own menu items.
        fragment.setHasOptionsMenu(true);
        // Replacing and adding to the back stack is what lets onBackPressed pop back to the chat.
        getFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).addToBackStack(null).commit();
    }

    public void trackEvent(String category, String action, String label) {
        getApp().getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action)
                .setLabel(label).build());
    }

    public void showTemplateDialog() {
        new TemplateFragment().show(getFragmentManager(), "dialog");
    }

    public OmegleMode getCurrentMode() {
        // The mode comes from the saved preference, with the same default as
        // SlideMenuScreen.getMode.
        return SlideMenuScreen.getMode(this);
    }
}
