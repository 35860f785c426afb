// Stand-in for the Conversations XMPP client: a one-to-one conversation with a contact.
package eu.siacs.conversations.entities;

public class Conversation implements Blockable {
	private final Contact contact;
	private boolean archived;

	public Conversation(Contact contact) {
		this.contact = contact;
	}

	/** Archives it. */
	public void n() {
		archived = true;
	}

	public void unarchive() {
		archived = false;
	}

	public boolean isArchived() {
		return archived;
	}

	/** Whether it has unread messages; the stand-in keeps no messages. */
	public boolean m() {
		return false;
	}

	/** Its mode: 0 one-to-one, 1 a room. */
	public int v() {
		return 0;
	}

	/** The contact. */
	public Contact s() {
		return contact;
	}

	@Override
	public Account d() {
		return contact.d();
	}

	@Override
	public boolean h_() {
		return contact.h_();
	}

	@Override
	public String toString() {
		return contact.a();
	}
}
