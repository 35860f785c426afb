// Stand-in for the Conversations XMPP client: the base of its screens, bound to the connection
// service while started.
package eu.siacs.conversations.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import eu.siacs.conversations.services.XmppConnectionService;

public abstract class XmppActivity extends AppCompatActivity {
	public XmppConnectionService xmppConnectionService;
	protected boolean xmppConnectionServiceBound;

	public interface OnValueEdited {
		void onValueEdited(String value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Conversations binds to its service with bindService and calls onBackendConnected later,
		// once the connection arrives; here the service is got and onBackendConnected and
		// refreshUiReal run at once, within onStart.
		xmppConnectionService = XmppConnectionService.get(this);
		xmppConnectionServiceBound = true;
		if (this instanceof XmppConnectionService.OnAccountUpdate) {
			xmppConnectionService.accountListener = (XmppConnectionService.OnAccountUpdate) this;
		}
		onBackendConnected();
		refreshUiReal();
	}

	@Override
	protected void onStop() {
		if (xmppConnectionService != null && xmppConnectionService.accountListener == this) {
			xmppConnectionService.accountListener = null;
		}
		xmppConnectionServiceBound = false;
		super.onStop();
	}

	/** The service is connected. */
	protected void onBackendConnected() {
	}

	/** Refreshes the screen from the service's state. */
	protected void refreshUiReal() {
	}

	/** Asks for a refresh. */
	public void refreshUi() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUiReal();
			}
		});
	}

	/**
	 * Empty in this stub, so the soft keyboard is neither hidden nor shown, unlike Conversations,
	 * which does both through the input method manager.
	 */
	protected void hideKeyboard() {
	}

	protected void showKeyboard() {
	}

	/** The account is set up. */
	protected void finishInitialSetup() {
	}

	protected SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/** Asks to edit a value. */
	public void quickEdit(String value, final OnValueEdited callback) {
		final EditText input = new EditText(this);
		input.setText(value);
		new AlertDialog.Builder(this).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.onValueEdited(input.getText().toString().trim());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
