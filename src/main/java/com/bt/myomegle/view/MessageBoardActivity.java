/*
 * Adds a message board fragment for the room named in the launching intent and, after creation,
 * calls updateRoom with the same room; the up button just finishes the activity.
 */
package com.bt.myomegle.view;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.bt.myomegle.AutoOmegleApplication;
import com.google.android.gms.analytics.HitBuilders;
import com.obviro.anonymaz.R;

/**
 * Hosts the message board of the room named by the "room" extra.
 */
public class MessageBoardActivity extends AppCompatActivity {
    private MessageBoardFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_with_toolbar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Kept in a field so that onPostCreate reaches the same instance that was added.
        fragment = (MessageBoardFragment) MessageBoardFragment.getInstance(getIntent().getStringExtra("room"));
        // Lets the fragment add its own toolbar items.
        fragment.setHasOptionsMenu(true);
        getFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // initView alone neither fetches nor subscribes: the room starts here, once the view exists.
        fragment.updateRoom(getIntent().getStringExtra("room"));
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishing returns to the screen that opened the board.
        finish();
        return true;
    }

    public void trackEvent(String category, String action, String label) {
        ((AutoOmegleApplication) getApplication()).getTracker().send(new HitBuilders.EventBuilder()
                .setCategory(category).setAction(action).setLabel(label).build());
    }
}
