/*
 * Backs a list with its own copy of the messages given at construction; the add and remove methods
 * change that copy and tell the list to redraw. getView reuses recycled rows and fills in the text
 * and time. OUT messages are aligned right with a grey bubble, and all other messages are aligned
 * left with a white bubble.
 */
package com.bt.myomegle.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bt.myomegle.backend.Message;
import com.obviro.anonymaz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a room or a saved chat, each with its time. Sent messages sit on the right.
 */
public class MessageAdapter extends BaseAdapter {
    private final List<Message> messages;
    private final Context context;

    public MessageAdapter(String room, List<Message> messages, Context context) {
        // Copied, so later changes to the caller's list do not show here; only addMessages and
        // addMessage add rows.
        this.messages = new ArrayList<Message>(messages);
        this.context = context;
    }

    public void addMessages(List<Message> more) {
        messages.addAll(more);
        notifyDataSetChanged();
    }

    public void addMessage(Message message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    public void removeMessage(int position) {
        // The position must be in range, or remove throws.
        messages.remove(position);
        notifyDataSetChanged();
    }

    public Message getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a message is removed.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.message_row, parent, false);
        }
        Message message = getMessage(position);
        TextView text = (TextView) view.findViewById(R.id.message_text);
        TextView time = (TextView) view.findViewById(R.id.timestamp);
        text.setText(message.message);
        time.setText(message.time);
        boolean out = message.type == Message.Type.OUT;
        text.setBackgroundResource(out ? R.drawable.message_bubble_grey : R.drawable.message_bubble_white);
        // Gravity is set on every bind because a recycled row may still carry the other side's
        // alignment.
        int gravity = out ? Gravity.RIGHT : Gravity.LEFT;
        ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity = gravity;
        ((LinearLayout.LayoutParams) time.getLayoutParams()).gravity = gravity;
        return view;
    }
}
