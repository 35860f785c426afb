/*
 * Signs a user in, or registers them, on an XMPP server with only a username, then moves on to
 * ConversationActivity. onCreate first skips the screen when a stored account is usable.
 * Otherwise, attemptLogin builds an Account with a random resource and a locally kept password,
 * and hands it to the connection service on a background thread. Service callbacks reach
 * handleAccountState through refreshUi; it retries a registration conflict as a plain login,
 * reports other errors on the field and deletes the account, or saves the user and leaves once
 * online.
 */
package com.obviro.anony.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.bt.myomegle.backend.BackendFactory;
import com.bt.myomegle.backend.User;
import com.obviro.anony.R;

import eu.siacs.conversations.entities.Account;
import eu.siacs.conversations.persistance.DatabaseBackend;
import eu.siacs.conversations.services.XmppConnectionService;
import eu.siacs.conversations.ui.ConversationActivity;
import eu.siacs.conversations.ui.XmppActivity;
import eu.siacs.conversations.xmpp.OnKeyStatusUpdated;
import eu.siacs.conversations.xmpp.jid.InvalidJidException;
import eu.siacs.conversations.xmpp.jid.Jid;

import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

public class LoginActivity extends XmppActivity implements XmppConnectionService.OnAccountUpdate,
		OnKeyStatusUpdated {
	/**
	 * Shown in turn by the summary switcher; summaryIndex wraps around with a modulo.
	 */
	final String[] summaries = {
			"World's Simplest Anonymoust Chat",
			"No password required",
			"Invite Omegler's to stay connected",
			"Secured Encrypted Chat",
			"Messages are not stored in server",
			"Elegant Simple Material UI"
	};
	EditText jidField;
	int summaryIndex = 0;
	Account account;
	Jid jid;
	private boolean signUpOnly;
	private Menu menu;
	private static Random random = new Random();
	/**
	 * 72 characters used by randomString; the digits appear in two runs, so each digit is drawn
	 * with probability 2/72 and each letter with 1/72.
	 */
	private static char[] alphabet = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	/**
	 * The password, cached for the life of this activity after the first lookup.
	 */
	private String cachedDeviceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// A window feature must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		// When auto-login starts ConversationActivity, no layout is set and the view fields stay
		// null; setLoading here returns at once because the options menu does not exist yet.
		if (!tryAutoLogin()) {
			setContentView(R.layout.anony_login);
			setLoading(true);
			readIntentExtras();
			setupViews();
			setupToolbar();
		}

		setTitle("Anony");

	}

	private void readIntentExtras() {
		if (getIntent() != null) {
			// When true, handleAccountState closes the screen after success without opening
			// ConversationActivity.
			this.signUpOnly = getIntent().getBooleanExtra("signuponly", false);
		}
	}

	private void setupToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDefaultDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	/**
	 * Keeps one instance from launching ConversationActivity twice.
	 */
	boolean redirected = false;

	private boolean tryAutoLogin() {
		// Only the first stored account is checked; a conflict, failed or unauthorized
		// registration state keeps the login screen up, as does having no account.
		List<Account> accounts = DatabaseBackend.getInstance(getApplicationContext()).getAccounts();
		if (accounts.size() > 0) {
			Account account = accounts.get(0);
			if (account.getStatus() == Account.State.REGISTRATION_CONFLICT
					|| account.getStatus() == Account.State.REGISTRATION_FAILED
					|| account.getStatus() == Account.State.UNAUTHORIZED) {
				return false;
			}
			if (!redirected) {
				redirected = true;
				startActivity(new Intent(this, ConversationActivity.class));
				finish();
				return true;
			}
		}
		return false;
	}

	private void setupViews() {

		final TextSwitcher summarySwitcher = (TextSwitcher) findViewById(R.id.StartupDialog_Summary);

		Animation fadeIn = AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in);
		fadeIn.setDuration(3000);
		summarySwitcher.setInAnimation(fadeIn);
		summarySwitcher.setOutAnimation(this, android.R.anim.fade_out);
		summarySwitcher.setFactory(new ViewSwitcher.ViewFactory() {
			@Override
			public View makeView() {
				TextView textView = new TextView(LoginActivity.this);

				textView.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

				textView.setTextAppearance(LoginActivity.this,
						android.R.style.TextAppearance_Medium);

				return textView;

			}
		});
		// Shows summaries[0] first and moves the index to 1; each finished fade-in shows the next,
		// so index 6 wraps back to summaries[0].
		String summary = summaries[(summaryIndex++) % summaries.length];
		summarySwitcher.setText(summary);
		fadeIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				summarySwitcher.setText(summaries[(summaryIndex++)
						% summaries.length]);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		this.jidField = (EditText) findViewById(R.id.jidedit);
		this.jidField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Done or Go from the keyboard submits with registration requested.
				if (actionId == EditorInfo.IME_ACTION_DONE
						|| actionId == EditorInfo.IME_ACTION_GO) {

					attemptLogin(true);
					return true;
				}
				return false;
			}
		});

		// Prefill the username saved after the last successful login
		String id = getPreferences().getString("anonyuserid", null);
		if (id != null) {
			jidField.setText(id);
		}

		jidField.requestFocus();

	}

	public void setLoading(boolean isLoading) {
		showLoading(isLoading);

	}

	/**
	 * Loading starts and the keyboard hides before validation, so the empty-name branch must turn
	 * loading off again.
	 */
	private void attemptLogin(boolean register) {
		jidField.setError(null);
		setLoading(true);
		hideKeyboard();
		String username = jidField.getText().toString().trim();
		if (username.trim().isEmpty()) {
			jidField.setError("Empty");
			setLoading(false);
		} else {
			// A name equal to the one saved after the last successful login is logged into instead
			// of registered; the saved name is lower-case, so only a lower-case entry matches.
			String cachedId = getPreferences().getString("anonyuserid", null);
			if (cachedId != null && cachedId.equals(username)) {
				register = false;
			}
			try {
				// The resource is android plus seven random characters, so each attempt yields a
				// new full JID; the password comes from getLocalDeviceId.
				jid = Jid.fromParts(username, "xmpp.dk", "android"
						+ randomString(7));
				account = new Account(jid, getLocalDeviceId());
				account.setOption(0, true);
				account.setOption(3, true);
				account.setOption(Account.OPTION_REGISTER, register);

				// Account creation runs off the UI thread; the task itself returns nothing to this
				// screen.
				new AsyncTask() {

					@Override
					protected Object doInBackground(Object... params) {
						xmppConnectionService.createAccount(account);
						return null;
					}
				}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);

			} catch (InvalidJidException e) {
				Toast.makeText(this,
						"Invalid username. Make sure there is no space in between", Toast.LENGTH_SHORT).show();
				setLoading(false);
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Kept so showLoading can swap the ok item for a spinner; until this runs, showLoading
		// does nothing.
		this.menu = menu;
		getMenuInflater().inflate(R.menu.anony_login, menu);
		MaterialDrawableBuilder builder = MaterialDrawableBuilder.with(this);
		builder.setIcon(MaterialDrawableBuilder.IconValue.CHECK);
		builder.setColor(getResources().getColor(android.R.color.white));
		menu.findItem(R.id.ok).setIcon(builder.build());
		return true;
	}

	@Override
	protected void refreshUiReal() {
		handleAccountState();

	}

	@Override
	protected void onBackendConnected() {
		// Fetches the account the service holds for the JID of the current attempt, if one was
		// made.
		if (jid != null) {
			account = xmppConnectionService.findAccountByJid(jid);

			System.out.println("OnBackend connected");
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.action_settings:
			break;
		case R.id.ok:
			attemptLogin(true);

			break;
		default:
			// Home finishes the activity but still passes the item to the superclass, whose result
			// is returned.
			if (item.getItemId() == android.R.id.home) {
				finish();
			}
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}

	public void showLoading(boolean show) {
		if (this.menu == null) {
			return;
		}

		MenuItem menuItem = menu.findItem(R.id.ok);
		if (menuItem != null) {
			// While loading, the ok item shows a white-tinted progress bar and the subtitle reads
			// Loading...; otherwise both are cleared.
			if (show) {

				getSupportActionBar().setSubtitle("Loading...");

				menuItem.setActionView(R.layout.actionbar_indeterminate_progress);

				ProgressBar progressBar = (ProgressBar) menuItem.getActionView().findViewById(R.id.progress);
				progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(android.R.color.white),
						PorterDuff.Mode.SRC_IN);

			} else {

				menuItem.setActionView(null);
				getSupportActionBar().setSubtitle(null);
			}
		}

	}

	@Override
	public void onAccountUpdate() {
		System.out.println("Onaccount updated");
		refreshUi();

	}

	@Override
	public void onKeyStatusUpdated() {
		System.out.println("Onkeystatus updated");
		refreshUi();

	}

	public void handleAccountState() {
		// Nothing happens until an attempt has created an account, or while it is neither in error
		// nor online.
		if (account == null) {
			return;
		}
		if (account.errorStatus()) {

			// A conflict means the name exists, so the same name is retried with register false;
			// if that login comes back UNAUTHORIZED, the field reports the name as taken.
			if (account.getStatus() == Account.State.REGISTRATION_CONFLICT) {
				System.out.println("On Error status: " + getString(account.getStatus().getReadableId()));
				this.attemptLogin(false);
				return;
			} else if (account.getStatus() == Account.State.UNAUTHORIZED) {

				setLoading(false);
				jidField.setError("Username Taken. Try Another!");
				jidField.requestFocus();
				showKeyboard();
				// The failed account is deleted only while the service is bound, so the next
				// attempt starts from a new account.
				if (xmppConnectionServiceBound) {
					xmppConnectionService.deleteAccount(account);
				}
			} else if (account.getStatus() == Account.State.REGISTRATION_FAILED) {
				setLoading(false);
				jidField.setError(getString(account.getStatus().getReadableId()));
				jidField.requestFocus();
				showKeyboard();
				if (xmppConnectionServiceBound) {
					xmppConnectionService.deleteAccount(account);
				}
			}
		} else {

			if (account.isOnlineAndConnected()) {

				// Being online counts as success: the user is saved, setup is marked finished and
				// the screen closes, opening ConversationActivity with init unless signUpOnly is
				// set.
				saveAccount(account);
				finishInitialSetup();

				if (!signUpOnly) {
					Intent intent = new Intent(getApplicationContext(),
							ConversationActivity.class);
					intent.putExtra("init", true);
					startActivity(intent);
				}
				finish();
			}

		}
	}

	private void saveAccount(Account account) {
		// The lower-cased local part is what setupViews and attemptLogin read back; the user
		// record also goes to the user backend with no callback.
		String userId = account.getJid().getLocalpart().toLowerCase();
		getPreferences().edit().putString("anonyuserid", userId).commit();
		
		User user = new User();
		user.userId = userId;
		user.domain = account.getJid().getDomainpart();
		user.password = account.getPassword();
		BackendFactory.getUserBackend().saveUser(user, null);
	}

	public String getLocalDeviceId() {
		if (cachedDeviceId != null) {
			return cachedDeviceId;
		}
		// The account's password: a random secret made once and kept with the account name, as
		// one worked out from the phone's build could be worked out by anyone.
		cachedDeviceId = getPreferences().getString("anonypassword", null);
		if (cachedDeviceId == null) {
			// A random UUID is made on first use and kept in preferences, so later attempts reuse
			// the same password.
			cachedDeviceId = UUID.randomUUID().toString();
			getPreferences().edit().putString("anonypassword", cachedDeviceId).commit();
		}
		return cachedDeviceId;

	}

	public static String randomString(int length) {
		// Returns null for lengths under 1; otherwise each character is drawn independently from
		// alphabet with the shared Random.
		if (length < 1) {
			return null;
		}
		char[] idChars = new char[length];
		for (int i = 0; i < idChars.length; i++) {
			idChars[i] = alphabet[random.nextInt(alphabet.length)];
		}
		return new String(idChars);
	}
}
