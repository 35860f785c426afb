// Stand-in for the Conversations XMPP client: its connection service, with the xmpp.dk server
// behind it replaced in process: accounts registered there, contacts and conversations in memory.
package eu.siacs.conversations.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import eu.siacs.conversations.entities.Account;
import eu.siacs.conversations.entities.Contact;
import eu.siacs.conversations.entities.Conversation;
import eu.siacs.conversations.persistance.DatabaseBackend;
import eu.siacs.conversations.xmpp.jid.Jid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike the Android Service in Conversations, this is a plain process-wide singleton got through
 * get(), and the server behind it is the in-memory registered map, so registrations last only as
 * long as the process.
 */
public class XmppConnectionService {
	/** The server's registered users: name -> password. */
	private static final Map<String, String> registered = new HashMap<String, String>();
	private static XmppConnectionService instance;

	private final Context context;
	private final List<Account> accounts = new ArrayList<Account>();
	private final List<Conversation> conversations = new ArrayList<Conversation>();
	public OnAccountUpdate accountListener;

	public interface OnAccountUpdate {
		void onAccountUpdate();
	}

	private XmppConnectionService(Context context) {
		this.context = context.getApplicationContext();
		for (Account a : getDatabase().getAccounts()) {
			connect(a);
		}
	}

	public static synchronized XmppConnectionService get(Context context) {
		if (instance == null) {
			instance = new XmppConnectionService(context);
		}
		return instance;
	}

	private DatabaseBackend getDatabase() {
		return DatabaseBackend.getInstance(context);
	}

	public DatabaseBackend getDatabaseBackend() {
		return getDatabase();
	}

	/** Creates the account and connects it: registers it first when asked to. */
	public void createAccount(Account account) {
		synchronized (this) {
			accounts.add(account);
		}
		connect(account);
		if (account.isOnlineAndConnected()) {
			getDatabase().saveAccount(account);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (accountListener != null) {
					accountListener.onAccountUpdate();
				}
			}
		});
	}

	private static void connect(Account account) {
		String name = account.getJid().getLocalpart().toLowerCase();
		synchronized (registered) {
			String password = registered.get(name);
			if (account.isOptionSet(Account.OPTION_REGISTER)) {
				if (password != null) {
					account.setState(Account.State.REGISTRATION_CONFLICT);
					return;
				}
				registered.put(name, account.getPassword());
				password = account.getPassword();
			}
			account.setState(password != null && password.equals(account.getPassword()) ? Account.State.ONLINE
					: Account.State.UNAUTHORIZED);
		}
	}

	public synchronized Account findAccountByJid(Jid jid) {
		for (Account a : accounts) {
			if (a.getJid().toBare().equals(jid.toBare())) {
				return a;
			}
		}
		return null;
	}

	public synchronized void deleteAccount(Account account) {
		accounts.remove(account);
	}

	/** Sends the contact's new name to the server. */
	public void pushContactToServer(Contact contact) {
	}

	/** Deletes the contact: its conversations go too. */
	public synchronized void deleteContactOnServer(Contact contact) {
		for (Conversation c : new ArrayList<Conversation>(conversations)) {
			if (c.getContact() == contact) {
				conversations.remove(c);
			}
		}
	}

	/** The conversation with a name, started when there is none. */
	public synchronized Conversation findOrCreateConversation(String name) throws Exception {
		for (Conversation c : conversations) {
			if (c.getContact().getJid().getLocalpart().equals(name)) {
				c.unarchive();
				return c;
			}
		}
		List<Account> mine = getDatabase().getAccounts();
		Account account = mine.isEmpty() ? null : mine.get(0);
		Conversation c = new Conversation(new Contact(account, Jid.fromParts(name, "xmpp.dk", null)));
		conversations.add(c);
		return c;
	}

	/** The conversations that are not archived. */
	public synchronized List<Conversation> getConversations() {
		List<Conversation> list = new ArrayList<Conversation>();
		for (Conversation c : conversations) {
			if (!c.isArchived()) {
				list.add(c);
			}
		}
		return list;
	}
}
