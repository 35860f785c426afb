/*
 * Shows the free games screen: a toolbar with an up arrow and, on first creation, a GamesFragment
 * in the content frame. The application's visible flag is true while the activity sits between
 * onResume and onPause. trackEvent lets hosted code send analytics events through the tracker the
 * application supplies.
 */
package com.bt.myomegle.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.games.GamesFragment;
import com.obviro.anonymaz.R;
import com.google.android.gms.analytics.HitBuilders;

public class GameListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_with_toolbar);
        //add default home fragment
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(new GamesFragment(),null);
        }
        //show back button on action bar on home button
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Free Games");
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAutoOmegleApplication().setVisible(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAutoOmegleApplication().setVisible(false);
    }
    public AutoOmegleApplication getAutoOmegleApplication() {
        return (AutoOmegleApplication) getApplication();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // The up arrow finishes the activity outright, and the item is still passed to the
            // superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void showFragment(Fragment fragment, Bundle data) {
        // Existing fragment arguments win. data is applied only when the fragment has none, and
        // onCreate passes null.
        if(fragment.getArguments()==null){
            fragment.setArguments(data);
        }
        fragment.setHasOptionsMenu(true);
        // The fragment is added without a back stack entry, so pressing back leaves the activity
        // rather than removing the fragment.
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame,fragment)
                .commit();

    }
    /**
     * Builds one Google Analytics event hit from category, action and label and sends it on the
     * tracker returned by AutoOmegleApplication.getTracker.
     */
    public void trackEvent(String category, String action, String label) {
        AutoOmegleApplication application = (AutoOmegleApplication) getApplication();
        application.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).
                setAction(action).setLabel(label).build());
    }
}
