// Stand-in for the Conversations XMPP client: hears of changed encryption keys.
package eu.siacs.conversations.xmpp;

public interface OnKeyStatusUpdated {
	void onKeyStatusUpdated();
}
