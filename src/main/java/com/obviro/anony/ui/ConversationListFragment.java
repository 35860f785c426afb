/*
 * Shows the conversations held in conversationList in a swipe-to-dismiss list, and routes taps,
 * swipes and context-menu actions to the hosting ConversationActivity and its XMPP service. The
 * list object is shared: the adapter is built over it, and the host reaches it through
 * getConversationList, then calls notifyDataSetChanged to refresh the adapter and the empty-list
 * text. A swipe removes a conversation from the adapter, marks it read and saves it, then offers
 * an undo popup whose discard may end the conversation. Opening the context menu records the
 * pressed row in contact_context_id, which the rename, block and delete actions read later.
 */
package com.obviro.anony.ui;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obviro.anony.R;
import com.melnykov.fab.FloatingActionButton;

import de.timroes.android.listview.EnhancedListView;

import eu.siacs.conversations.entities.Blockable;
import eu.siacs.conversations.entities.Contact;
import eu.siacs.conversations.entities.Conversation;
import eu.siacs.conversations.ui.BlockContactDialog;
import eu.siacs.conversations.ui.ConversationActivity;
import eu.siacs.conversations.ui.StartConversationActivity;
import eu.siacs.conversations.ui.XmppActivity;
import eu.siacs.conversations.ui.adapter.ConversationAdapter;
import eu.siacs.conversations.xmpp.XmppConnection;

import java.util.ArrayList;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class ConversationListFragment extends Fragment {
	/**
	 * Backs the adapter; getConversationList hands out this same instance, so outside changes show
	 * once notifyDataSetChanged is called.
	 */
	ArrayList<Conversation> conversationList = new ArrayList<Conversation>();
	FloatingActionButton floatingActionButton;
	private ConversationAdapter listAdapter;
	private EnhancedListView listView;
	private TextView nochatstxt;

	/**
	 * Holds the conversation taken out by the latest swipe until its undo is used or discarded.
	 */
	private Conversation swipedConversation;
	/**
	 * Row position saved when the context menu opens; the menu actions index conversationList with
	 * it.
	 */
	private int contact_context_id;
	int mResContextMenu = R.menu.contact_context;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.anony_conversation_list, null, false);
		initView(v);

		return v;
	}

	/**
	 * The cast requires the host to be a ConversationActivity; any other host throws
	 * ClassCastException.
	 */
	public ConversationActivity getMyActivity() {
		return (ConversationActivity) getActivity();
	}

	private void initView(View v) {
		listView = (EnhancedListView) v.findViewById(R.id.list);

		// The adapter receives the list by reference, so it shows the same conversations this
		// fragment indexes by position.
		listAdapter = new ConversationAdapter(getMyActivity(),
				conversationList);
		listView.setAdapter(listAdapter);
		floatingActionButton = (FloatingActionButton) v.findViewById(R.id.fab);
		MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(
				this.getActivity()).setIcon(MaterialDrawableBuilder.IconValue.PLUS)
				.setColor(getResources().getColor(android.R.color.white));
		floatingActionButton.setImageDrawable(builder.build());
		floatingActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(getActivity(),
						StartConversationActivity.class));

			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Item positions match conversationList indexes because the adapter is built over
				// that list.
				getMyActivity().switchToConversation(
						conversationList.get(position));
			}
		});
		listView.setDismissCallback(new EnhancedListView.OnDismissCallback() {

			@Override
			public EnhancedListView.Undoable onDismiss(final EnhancedListView listView,
					final int position) {

				// The scroll position and the first child's top offset are captured before
				// removal, so undo can restore the view near where it was; with no visible child
				// the offset is 0.
				final int firstVisible = ConversationListFragment.this.listView
						.getFirstVisiblePosition();
				final int offset;
				final View view = ConversationListFragment.this.listView
						.getChildAt(0);
				if (view == null) {
					offset = 0;
				} else {
					offset = view.getTop() - ConversationListFragment.this.listView
							.getPaddingTop();
				}
				// The conversation is removed, marked read and saved before any undo popup
				// appears, so the read state persists even if the swipe is undone.
				swipedConversation = (Conversation) ConversationListFragment.this.listAdapter
						.getItem(position);
				ConversationListFragment.this.listAdapter
						.remove(swipedConversation);
				swipedConversation.markRead();


				getMyActivity().xmppConnectionService.getDatabaseBackend().updateConversation(swipedConversation);
				// Captured now because the removal may change the host's selection; undo uses it
				// to select the conversation again.
				final boolean wasSelected = getMyActivity()
						.getSelectedConversation() == swipedConversation;
				// Swiping away the only remaining conversation ends it at once and returns no
				// Undoable, so no undo popup is offered.
				if (position == 0
						&& ConversationListFragment.this.listAdapter
								.getCount() == 0) {

					getMyActivity().endConversation(swipedConversation,
							false, true);
					return null;
				} else {
					return new EnhancedListView.Undoable() {
						@Override
						public void undo() {
							ConversationListFragment.this.listAdapter
									.insert(swipedConversation, position);
							if (wasSelected) {
								getMyActivity()
										.setSelectedConversation(swipedConversation);
							}
							ConversationListFragment.this.swipedConversation = null;
							// Scrolls back to the saved top row, one row further when fewer
							// children are visible than the restored index; for example, index 12
							// with 8 visible children gives firstVisible + 1.
							ConversationListFragment.this.listView
									.setSelectionFromTop(
											firstVisible
													+ (ConversationListFragment.this.listView
															.getChildCount() < position ? 1
															: 0), offset);
						}

						@Override
						public void discard() {
							// An unread conversation in mode 0 is only dropped from the field; any
							// other conversation is ended through the host.
							if (!swipedConversation.isRead()
									&& swipedConversation.getMode() == 0) {
								swipedConversation = null;
							} else {
								getMyActivity()
										.endConversation(swipedConversation, false, false);

								swipedConversation = null;
							}

						}

						@Override
						public String getTitle() {

							// Mode 1 picks the title_undo_swipe_out_muc text; any other mode picks
							// the conversation text.
							if (swipedConversation.getMode() == 1) {
								return getResources()
										.getString(
												R.string.title_undo_swipe_out_muc);
							} else {
								return getResources()
										.getString(
												R.string.title_undo_swipe_out_conversation);
							}
						}
					};
				}
			}
		});
		// Swipes act on the view with id swipeable_item and show one undo popup at a time, hidden
		// after 5000 ms; the countdown does not wait for another touch.
		listView.enableSwipeToDismiss();
		listView.setSwipingLayout(R.id.swipeable_item);
		listView.setUndoStyle(EnhancedListView.UndoStyle.SINGLE_POPUP);
		listView.setUndoHideDelay(5000);
		listView.setRequireTouchBeforeDismiss(false);
		registerForContextMenu(listView);
		nochatstxt = (TextView) v.findViewById(R.id.nochats);

	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		ConversationActivity activity = (ConversationActivity) getActivity();
		activity.getMenuInflater().inflate(mResContextMenu, menu);
		AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// Stored so the rename, block and delete handlers know which conversation was pressed.
		this.contact_context_id = acmi.position;

		Blockable contact = conversationList
				.get(acmi.position);
		MenuItem blockUnblockItem = menu
				.findItem(R.id.context_contact_block_unblock);
		// The block item gets a title that matches the current state only when a connection exists
		// and supports blocking; otherwise it is hidden.
		XmppConnection xmpp = contact.getAccount().getXmppConnection();
		if (xmpp != null && xmpp.getFeatures().blocking()) {
			if (contact.isBlocked()) {
				blockUnblockItem.setTitle(R.string.unblock_contact);
			} else {
				blockUnblockItem.setTitle(R.string.block_contact);
			}
		} else {
			blockUnblockItem.setVisible(false);
		}

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		ConversationActivity activity = (ConversationActivity) getActivity();
		// True is returned for any item id, whether or not a branch here acts on it.
		switch (item.getItemId()) {
		case R.id.context_rename:
			renameContact();
			break;		
		
		case R.id.context_contact_block_unblock:
			toggleContactBlock();
			break;
		case R.id.context_delete_contact:
			deleteContact();
			break;
		case R.id.context_join_conference:
			
			break;
		case R.id.context_delete_conference:

			break;

		}
		return true;
	}

	protected void renameContact() {
		// Opens an edit prompt prefilled with the display name; the new value becomes the
		// contact's server name, is pushed to the server, and the list is refreshed.
		final int position = this.contact_context_id;
		final Contact contact = conversationList.get(position)
				.getContact();
		getMyActivity().quickEdit(
				contact.getDisplayName(), new XmppActivity.OnValueEdited() {
					@Override
					public void onValueEdited(String newValue) {
						contact.setServerName(newValue);
						getMyActivity().xmppConnectionService.pushContactToServer(
								contact);
						notifyDataSetChanged();
					}
				});

	}

	protected void toggleContactBlock() {
		final int position = this.contact_context_id;
		// The dialog receives the pressed row's contact and the connection service.
		BlockContactDialog.show(getMyActivity(), getMyActivity().xmppConnectionService,
				conversationList.get(position)
						.getContact());

	}

	
	protected void deleteContact() {
		final int position = this.contact_context_id;
		final Contact contact = conversationList.get(position)
				.getContact();
		// Asks for confirmation with the JID's local part in the message; only the positive button
		// deletes on the server, and the conversation to remove is looked up by the saved position
		// at click time.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setNegativeButton(R.string.cancel, null);
		builder.setTitle(R.string.action_delete_contact);
		builder.setMessage(getString(R.string.remove_contact_text,
				contact.getJid().getLocalpart()));
		builder.setPositiveButton(R.string.delete,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getMyActivity().xmppConnectionService.deleteContactOnServer(contact);
						getMyActivity().removeConversation(
								conversationList.get(position));
					}
				});
		builder.create().show();
	}

	public ArrayList<Conversation> getConversationList() {
		return this.conversationList;
	}

	public EnhancedListView getListView() {

		return this.listView;
	}

	public void discardUndo() {
		// Does nothing before the view has been created.
		if (listView != null) {
			listView.discardUndo();
		}

	}

	public void notifyDataSetChanged() {
		// Requires initView to have run, because nochatstxt is set only there; the empty text
		// shows exactly when the list has no conversations.
		nochatstxt.setVisibility(conversationList.isEmpty() ? View.VISIBLE
                : View.GONE);
		if (this.listAdapter != null) {
			this.listAdapter.notifyDataSetChanged();
		}

	}
}
