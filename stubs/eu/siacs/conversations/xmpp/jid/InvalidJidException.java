// Stand-in for the Conversations XMPP client (the host program of the Anony screens).
package eu.siacs.conversations.xmpp.jid;

public class InvalidJidException extends Exception {
	public InvalidJidException(String message) {
		super(message);
	}
}
