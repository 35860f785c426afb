// Stand-in for the Conversations XMPP client: a one-to-one conversation with a contact.
package eu.siacs.conversations.entities;

public class Conversation implements Blockable {
	private final Contact contact;
	private boolean archived;
	private boolean read;

	public Conversation(Contact contact) {
		this.contact = contact;
	}

	public void markRead() {
		read = true;
	}

	public void archive() {
		archived = true;
	}

	public void unarchive() {
		archived = false;
	}

	public boolean isArchived() {
		return archived;
	}

	public boolean isRead() {
		return read;
	}

	/** Its mode: 0 one-to-one, 1 a room. */
	public int getMode() {
		return 0;
	}

	public Contact getContact() {
		return contact;
	}

	@Override
	public Account getAccount() {
		return contact.getAccount();
	}

	@Override
	public boolean isBlocked() {
		return contact.isBlocked();
	}

	@Override
	public String toString() {
		return contact.getDisplayName();
	}
}
