// Stand-in for the Conversations XMPP client: an account's connection to its server.
package eu.siacs.conversations.xmpp;

public class XmppConnection {
	public Features getFeatures() {
		return new Features();
	}

	public static class Features {
		/** Whether the server supports blocking; the stand-in's server does. */
		public boolean blocking() {
			return true;
		}
	}
}
