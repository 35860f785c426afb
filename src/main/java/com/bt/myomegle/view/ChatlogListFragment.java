/*
 * Lists the saved chat log file names from Util.listSavedFiles and lets the user open, share or
 * delete them. A tap hands the row's file name to the hosting activity through
 * OnChatLogSelectedListener, which onAttach requires the activity to implement. A long press opens
 * a context menu whose Share and Delete entries are told apart only by their titles. The
 * ArrayAdapter wraps chatLogFiles directly, so edits to that list show once the adapter is
 * notified.
 */
package com.bt.myomegle.view;

import android.app.Activity;
import android.content.Context;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bt.libsrc.AdFragment;
import com.bt.libsrc.BTUtil;
import com.bt.myomegle.util.Util;
import com.obviro.anonymaz.R;

import java.util.List;

public class ChatlogListFragment extends AdFragment implements AdapterView.OnItemClickListener {

    private OnChatLogSelectedListener mListener;
    List<String> chatLogFiles;
    private ListAdapter mAdapter;
    private AbsListView mListView;
    View listEmpty;

    public static ChatlogListFragment newInstance() {
         ChatlogListFragment fragment = new  ChatlogListFragment();
        return fragment;
    }

    public ChatlogListFragment() {
    }

    @Override
    public void initView(View inflatedView) {
        // The layout must provide android.R.id.list and android.R.id.empty. The empty view is
        // shown or hidden by hand here and on delete.
        mListView=(AbsListView)inflatedView.findViewById(android.R.id.list);
        listEmpty=inflatedView.findViewById(android.R.id.empty);
        mListView.setOnItemClickListener(this);
        registerForContextMenu(mListView);
        loadData(inflatedView);
        BTUtil.showToast(getActivity(), "Select an item to view and Long press to share or delete");
    }

    @Override
    public int getInflateId() {
        return R.layout.fragment_chatlog;
    }

    private void loadData(View v) {
        chatLogFiles =Util.listSavedFiles((Context) getActivity());
        // A null or empty result leaves the list with no adapter at all and shows the empty view
        // instead.
        if(chatLogFiles != null && !chatLogFiles.isEmpty()) {
            listEmpty.setVisibility(View.GONE);
            mAdapter = new ArrayAdapter<String>(getActivity(),
                    android.R.layout.simple_list_item_1, android.R.id.text1, chatLogFiles);
            mListView.setAdapter(mAdapter);
        }else{
            listEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        ListView lv = (ListView) v;
        // These titles double as identifiers: onContextItemSelected matches the exact strings, so
        // renaming one here needs the same change there.
        menu.add("Share");
        menu.add("Delete");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        if ("Delete".equals(item.getTitle())) {
            // The name is taken out of the list the adapter wraps, so the notify below drops the
            // row before the file goes. info.position indexes that same list.
            String fileName = chatLogFiles.remove(info.position);
            ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
            Util.deleteFile(getActivity(),fileName);
            // Deleting the last log brings the empty view back.
            if(((ArrayAdapter) mListView.getAdapter()).isEmpty()){
                listEmpty.setVisibility(View.VISIBLE);
            }
        }else if("Share".equals(item.getTitle())){
            String fileName = chatLogFiles.get(info.position);
            Util.confirmShareChat(getActivity(),fileName);
        }
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnChatLogSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that onItemClick ignores taps arriving after the fragment has left its
        // activity.
        mListener = null;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (null != mListener) {
            // The row text is the file name, and it is passed on as the log id.
            mListener.onChatLogSelected(parent.getItemAtPosition(position).toString());
        }
    }

    public void setEmptyText(CharSequence emptyText) {
        // Does nothing unless the list has an empty view and that view is a TextView.
        View emptyView = mListView.getEmptyView();

        if (emptyView instanceof TextView) {
            ((TextView) emptyView).setText(emptyText);
        }
    }


    public interface OnChatLogSelectedListener {
        public void onChatLogSelected(String id);
    }

    @Override
    public boolean isAdShown() {
        return Util.shouldShowAd(getActivity());
    }
}
