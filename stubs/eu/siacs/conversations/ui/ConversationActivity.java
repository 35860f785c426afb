// Stand-in for the Conversations XMPP client: its main screen, showing the project's
// ConversationListFragment filled from the service.
package eu.siacs.conversations.ui;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.obviro.anony.ui.ConversationListFragment;

import eu.siacs.conversations.entities.Conversation;

public class ConversationActivity extends XmppActivity {
	private ConversationListFragment listFragment;
	private Conversation selected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout frame = new FrameLayout(this);
		frame.setId(android.view.View.generateViewId());
		setContentView(frame);
		listFragment = new ConversationListFragment();
		getFragmentManager().beginTransaction().add(frame.getId(), listFragment).commitNow();
	}

	@Override
	protected void refreshUiReal() {
		listFragment.getConversationList().clear();
		listFragment.getConversationList().addAll(xmppConnectionService.getConversations());
		listFragment.notifyDataSetChanged();
		if (selected != null) {
			setTitle(selected.getContact().getDisplayName());
		}
	}

	/** Opens a conversation. */
	public void switchToConversation(Conversation conversation) {
		setSelectedConversation(conversation);
	}

	public Conversation getSelectedConversation() {
		return selected;
	}

	public void setSelectedConversation(Conversation conversation) {
		selected = conversation;
		setTitle(conversation.getContact().getDisplayName());
	}

	/** Ends a conversation: it is archived. */
	public void endConversation(Conversation conversation, boolean showTitle, boolean reinit) {
		conversation.archive();
		if (selected == conversation) {
			selected = null;
		}
	}

	/** Ends a conversation whose contact was deleted. */
	public void removeConversation(Conversation conversation) {
		if (selected == conversation) {
			selected = null;
		}
		refreshUiReal();
	}
}
