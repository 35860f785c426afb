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

	public String getDisplayName() {
		return name != null ? name : jid.getLocalpart();
	}

	public void setServerName(String newName) {
		name = newName;
	}

	public Jid getJid() {
		return jid;
	}

	@Override
	public Account getAccount() {
		return account;
	}

	@Override
	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}
}
