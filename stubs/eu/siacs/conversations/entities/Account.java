// Stand-in for the Conversations XMPP client: a user's account on an XMPP server.
package eu.siacs.conversations.entities;

import eu.siacs.conversations.xmpp.XmppConnection;
import eu.siacs.conversations.xmpp.jid.Jid;

public class Account {
	public static final int OPTION_REGISTER = 2;

	public enum State {
		OFFLINE, CONNECTING, ONLINE, UNAUTHORIZED, REGISTRATION_FAILED, REGISTRATION_CONFLICT;

		/** The text resource that names the state. */
		public int getReadableId() {
			// In this stub every state gives the same fixed resource,
			// android.R.string.unknownName, whereas Conversations gives each state its own status
			// text.
			return android.R.string.unknownName;
		}

		boolean isError() {
			return ordinal() >= UNAUTHORIZED.ordinal();
		}
	}

	private final Jid jid;
	private final String password;
	private int options;
	State state = State.OFFLINE;
	private final XmppConnection connection = new XmppConnection();

	public Account(Jid jid, String password) {
		this.jid = jid;
		this.password = password;
	}

	public void setOption(int option, boolean on) {
		options = on ? options | (1 << option) : options & ~(1 << option);
	}

	public boolean isOptionSet(int option) {
		return (options & (1 << option)) != 0;
	}

	public void setState(State state) {
		this.state = state;
	}

	public State getStatus() {
		return state;
	}

	public boolean errorStatus() {
		return state.isError();
	}

	/** Whether it is online. */
	public boolean isOnlineAndConnected() {
		return state == State.ONLINE;
	}

	public Jid getJid() {
		return jid;
	}

	public String getPassword() {
		return password;
	}

	public XmppConnection getXmppConnection() {
		return connection;
	}
}
