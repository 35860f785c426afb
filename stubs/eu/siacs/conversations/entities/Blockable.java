// Stand-in for the Conversations XMPP client: something that can be blocked.
package eu.siacs.conversations.entities;

public interface Blockable {
	/** The account it belongs to. */
	Account getAccount();

	/** Whether it is blocked. */
	boolean isBlocked();
}
