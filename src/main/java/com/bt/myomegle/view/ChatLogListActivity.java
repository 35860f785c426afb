/*
 * Hosts the saved chat log screens under a toolbar with an up arrow. On first creation it adds the
 * log list fragment. When that fragment reports a selection, it adds a ChatLogFragment for that id
 * into the same content frame. The application's visible flag is true between onResume and
 * onPause.
 */
package com.bt.myomegle.view;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.bt.myomegle.AutoOmegleApplication;
import com.obviro.anonymaz.R;

public class ChatLogListActivity extends AppCompatActivity implements ChatlogListFragment.OnChatLogSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_with_toolbar);
        //add default home fragment
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) {
            showFragment(new ChatlogListFragment(),null);
        }
        //show back button on action bar on home button
        getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("My Chat Logs");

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
    public void onChatLogSelected(String id) {
          openChatLog(id);
    }


    private void openChatLog(String id) {
        // The chat log is added on top of the list in content_frame rather than replacing it, and
        // the transaction gets no back stack entry.
        showFragment(ChatLogFragment.newInstance(id), null);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the whole activity, whichever fragment is showing, and the item is
        // still passed to the superclass afterwards.
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    private void showFragment(Fragment fragment, Bundle data) {
        // Arguments already set by a factory such as ChatLogFragment.newInstance are kept. data
        // only fills in when there are none, and every caller here passes null.
        if(fragment.getArguments()==null){
            fragment.setArguments(data);
        }
        fragment.setHasOptionsMenu(true);
        getFragmentManager()
                .beginTransaction()
                .add(R.id.content_frame,fragment)
                .commit();

    }
}
