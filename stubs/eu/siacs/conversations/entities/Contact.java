// Stand-in for the Conversations XMPP client: a contact in an account's roster.
package eu.siacs.conversations.entities;

import eu.siacs.conversations.xmpp.jid.Jid;

public class Contact implements Blockable {
	private final Account account;
	private final Jid jid;
	private String name;
	boolean blocked;

	public Contact(Account account, Jid jid) {
		this.account = account;
		this.jid = jid;
	}

	/** The shown name. */
	public String a() {
		return name != null ? name : jid.a();
	}

	/** Renames the contact. */
	public void c(String newName) {
		name = newName;
	}

	/** The jid. */
	public Jid c() {
		return jid;
	}

	@Override
	public Account d() {
		return account;
	}

	@Override
	public boolean h_() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
}
