// Stand-in for the Conversations XMPP client: something that can be blocked.
package eu.siacs.conversations.entities;

public interface Blockable {
	/** The account it belongs to. */
	Account d();

	/** Whether it is blocked. */
	boolean h_();
}
