// Stand-in for the Conversations XMPP client: something that can be blocked.
package eu.siacs.conversations.entities;

public interface Blockable {
	Account getAccount();

	boolean isBlocked();
}
