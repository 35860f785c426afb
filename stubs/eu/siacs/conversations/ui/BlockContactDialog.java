// Stand-in for the Conversations XMPP client: asks to block or unblock a contact.
package eu.siacs.conversations.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

import eu.siacs.conversations.entities.Contact;
import eu.siacs.conversations.services.XmppConnectionService;

public class BlockContactDialog {
	public static void show(final XmppActivity activity, XmppConnectionService service, final Contact contact) {
		final boolean blocked = contact.isBlocked();
		new AlertDialog.Builder(activity).setTitle(blocked ? "Unblock " + contact.getDisplayName() : "Block " + contact.getDisplayName())
				.setPositiveButton(blocked ? "Unblock" : "Block", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the local flag flips here; Conversations sends a block or unblock
						// request to the server and updates the contact when it answers.
						contact.setBlocked(!blocked);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
