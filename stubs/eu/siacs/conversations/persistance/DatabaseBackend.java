// Stand-in for the Conversations XMPP client: its store of accounts, kept in the app's
// preferences so that they last across restarts.
package eu.siacs.conversations.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import eu.siacs.conversations.entities.Account;
import eu.siacs.conversations.entities.Conversation;
import eu.siacs.conversations.xmpp.jid.InvalidJidException;
import eu.siacs.conversations.xmpp.jid.Jid;

import java.util.ArrayList;
import java.util.List;

public class DatabaseBackend {
	private final SharedPreferences prefs;

	private DatabaseBackend(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences("conversations", Context.MODE_PRIVATE);
	}

	public static DatabaseBackend getInstance(Context context) {
		return new DatabaseBackend(context);
	}

	/** The stored accounts that are online. */
	public List<Account> getAccounts() {
		List<Account> accounts = new ArrayList<Account>();
		String jid = prefs.getString("jid", null);
		if (jid != null) {
			try {
				String[] parts = jid.split("@");
				accounts.add(new Account(Jid.fromParts(parts[0], parts[1], null), prefs.getString("password", "")));
			} catch (InvalidJidException e) {
				e.printStackTrace();
			}
		}
		return accounts;
	}

	public void saveAccount(Account account) {
		prefs.edit().putString("jid", account.getJid().toBare()).putString("password", account.getPassword()).commit();
	}

	/** Updates a conversation; the stand-in keeps conversations in memory, so nothing is written. */
	public void updateConversation(Conversation conversation) {
	}
}
