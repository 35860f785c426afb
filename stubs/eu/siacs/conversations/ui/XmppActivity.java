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
	/** The connection service. */
	public XmppConnectionService g;
	/** Whether the service is bound. */
	protected boolean h;

	public interface OnValueEdited {
		void a(String value);
	}

	@Override
	protected void onStart() {
		super.onStart();
		g = XmppConnectionService.get(this);
		h = true;
		if (this instanceof XmppConnectionService.OnAccountUpdate) {
			g.accountListener = (XmppConnectionService.OnAccountUpdate) this;
		}
		b();
		j_();
	}

	@Override
	protected void onStop() {
		if (g != null && g.accountListener == this) {
			g.accountListener = null;
		}
		h = false;
		super.onStop();
	}

	/** The service is connected. */
	protected void b() {
	}

	/** Refreshes the screen from the service's state. */
	protected void j_() {
	}

	/** Asks for a refresh. */
	public void s() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				j_();
			}
		});
	}

	/** Hides the soft keyboard. */
	protected void v() {
	}

	/** Shows the soft keyboard. */
	protected void w() {
	}

	/** The account is set up. */
	protected void m() {
	}

	/** The preferences. */
	protected SharedPreferences B() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/** Asks to edit a value. */
	public void a(String value, final OnValueEdited callback) {
		final EditText input = new EditText(this);
		input.setText(value);
		new AlertDialog.Builder(this).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.a(input.getText().toString().trim());
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
