/*
 * Lists the messages of one saved chat log, loaded by the file name in the fragment arguments, and
 * titles the activity with that name.
 */
package com.bt.myomegle.view;

import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bt.myomegle.backend.Message;
import com.bt.myomegle.util.Util;

import java.util.List;
import java.util.Vector;

/**
 * Shows the messages of one saved chat log, with their times.
 */
public class ChatLogFragment extends ListFragment {
    private static final String FILE_NAME = "filename";

    /**
     * The file name travels in the arguments so that a recreated fragment still knows which log to
     * load.
     */
    public static ChatLogFragment newInstance(String fileName) {
        ChatLogFragment fragment = new ChatLogFragment();
        Bundle args = new Bundle();
        args.putString(FILE_NAME, fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // Added over the list of logs, so it must hide it.
        v.setBackgroundColor(0xFFFFFFFF);
        String fileName = getArguments().getString(FILE_NAME);
        List<Message> messages = Util.loadMessages(getActivity(), fileName);
        // A log that cannot be loaded shows as an empty list instead of failing; no room is passed
        // for a saved chat.
        setListAdapter(new MessageAdapter(null, messages == null ? new Vector<Message>() : messages, getActivity()));
        getActivity().setTitle(fileName);
        return v;
    }
}
