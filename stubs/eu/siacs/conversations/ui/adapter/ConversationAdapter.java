// Stand-in for the Conversations XMPP client: the rows of the conversation list.
package eu.siacs.conversations.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import eu.siacs.conversations.entities.Conversation;
import eu.siacs.conversations.ui.XmppActivity;

import java.util.List;

public class ConversationAdapter extends ArrayAdapter<Conversation> {
	public ConversationAdapter(XmppActivity activity, List<Conversation> conversations) {
		super(activity, android.R.layout.simple_list_item_1, conversations);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(com.obviro.anonymaz.R.layout.conversation_row, parent, false);
		}
		((TextView) view.findViewById(com.obviro.anonymaz.R.id.swipeable_item)).setText(getItem(position).getContact().getDisplayName());
		return view;
	}
}
