/*
 * Drives the chat screen by starting and binding ChatService, which owns the chat session and the
 * message history, and rendering that service's state in a list, a status line, a controls
 * switcher and the options menu. Chat events arrive as local broadcasts and pass through process,
 * which maps each event to screen changes and records it in previousEvent. After binding,
 * updateView replays the service's last event so a recreated view catches up. User actions such as
 * the buttons, the enter key, swipe, double tap and the menu call asyncConnect,
 * confirmAndDisconnect or sendMessage, which act on the bound service. Messages shown by
 * MessageCursorAdapter are reloaded through refreshList after each change.
 */
package com.bt.myomegle.newdesign;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.bt.emoji.EmojiconEditText;
import com.bt.emoji.EmojiconGridView;
import com.bt.emoji.EmojiconsPopup;
import com.bt.emoji.emoji.Emojicon;
import com.bt.libsrc.BTUtil;
import com.bt.libsrc.view.DialogListener;
import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.MainActivity;
import com.bt.myomegle.backend.Message;
import com.bt.myomegle.model.SpamFilterText;
import com.bt.myomegle.util.BitmapUtils;
import com.bt.myomegle.util.IConstants;
import com.bt.myomegle.util.ImgurUploadTask;
import com.bt.myomegle.util.LocalStorageHandler;
import com.bt.myomegle.util.Util;
import com.bt.myomegle.view.SlideMenuScreen;
import com.obviro.anony.ui.LoginActivity;
import com.obviro.anonymaz.R;
import com.google.android.gms.ads.AdView;

import de.greenrobot.event.EventBus;

import eu.siacs.conversations.entities.Account;
import eu.siacs.conversations.persistance.DatabaseBackend;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONException;
import org.nikki.omegle.core.OmegleEvent;
import org.nikki.omegle.core.OmegleException;
import org.nikki.omegle.core.OmegleMode;
import org.nikki.omegle.core.OmegleSession;
import org.nikki.omegle.util.HttpUtil;

/**
 * Implements the swipe, double-tap, list-click and purchase listener interfaces itself, so all of
 * those callbacks land on methods of this fragment.
 */
@SuppressWarnings("deprecation")
public class ChatFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener,
		GestureDetector.OnDoubleTapListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		OnPurchaseFinishedListener, IConstants {

	/**
	 * Base of the recaptcha image URL; the challenge token parsed in asyncGetRecaptcha is appended
	 * to it.
	 */
	private static final String GOOGLE_RECAPTCHA_URL = "http://www.google.com/recaptcha/api/image?c=";

	@InjectView(R.id.lv)
	ListView lv;

	@InjectView(R.id.msgtxt)
	EmojiconEditText msgTxt;

	@InjectView(R.id.statustxt)
	TextView statusTxt;

	@InjectView(R.id.statusindicator)
	ImageView statusIndicator;

	@InjectView(R.id.statustxtcontrol)
	View statusTxtControl;

	@InjectView(R.id.recaptchaimage)
	ImageView recaptchaImage;

	@InjectView(com.obviro.anony.R.id.send)
	ImageButton sendbtn;

	@InjectView(R.id.smiley)
	ImageButton templatebtn;

	@InjectView(R.id.connectbtn)
	Button connectbtn;

	@InjectView(R.id.chatcontrolswitcher)
	ViewSwitcher controlsswitch;

	@InjectView(R.id.savebtn)
	Button savebtn;

	@InjectView(R.id.swipeview)
	SwipeRefreshLayout swipeView;

	/**
	 * Key of the last recaptcha required, kept so that a rejected answer can load a new challenge
	 * with the same key.
	 */
	String recaptchaKey;

	AdView adView;

	LocalStorageHandler localStorageHandler;

	/**
	 * Challenge token from the last recaptcha load. It is written on a background thread in
	 * asyncGetRecaptcha and sent back with the answer in sendClicked.
	 */
	String challenge;

	/**
	 * Row added above the messages in the list. Its tag holds the TextView that shows common
	 * likes, questions and the saved draft.
	 */
	View headerView;

	int whitecolor = Color.parseColor("#ffffff");

	/**
	 * Last event handled by process; canChangeStatus reads it to keep a disconnect or end-of-likes
	 * status from being overwritten.
	 */
	OmegleEvent previousEvent;

	/**
	 * Chooses which menu onCreateOptionsMenu inflates. It is changed only through showConnectIcon,
	 * which also rebuilds the menu.
	 */
	private boolean showConnect = true;

	GestureDetector gestureDetector;

	/**
	 * Null until the connection reports connected, and null again after a disconnect; most actions
	 * check it before touching the session.
	 */
	private ChatService mBoundService;

	private EmojiconsPopup popup;

	/**
	 * Request code for the chooser that offers both the gallery and the camera, so results from
	 * either come back under this code.
	 */
	private static final int PICK_IMAGE = 154;

	private static final int REQUEST_IMAGE_CAPTURE = 155;

	/**
	 * Receives chat events that the service sends on the local broadcast action registered in
	 * registerListener.
	 */
	BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Once the view is destroyed the injected widgets are null, so events are dropped
			// until a view exists again; updateView then replays the service's latest state.
			if (getView() == null) {
				return;
			}
			String message = intent.getStringExtra("message");
			OmegleEvent event = OmegleEvent.idle;
			// The event arrives as its enum ordinal, and a missing extra decodes to idle. For
			// example, an extra of connected.ordinal() maps back through values() to connected.
			int i = intent.getIntExtra("event", event.ordinal());
			event = OmegleEvent.values()[i];
			process(event, message);
		}
	};

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// The binder hands over the running service instance, and serviceConnected then syncs
			// the screen with it.
			mBoundService = ((ChatService.IMBinder) service).getService();
			serviceConnected();

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Only the reference is dropped; later calls see a null service and skip their work.
			mBoundService = null;

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed so that onCreateOptionsMenu is called to show the connect or disconnect item.
		setHasOptionsMenu(true);
	}

	@Override
	public void onAttach(Activity activity) {
		// Starts the service here, before onCreateView binds to it, so the service runs on its own
		// beyond the binding. The receiver registered here is released in onDetach, so events
		// arrive for the whole attachment even while no view exists.
		super.onAttach(activity);
		activity.setProgress(10000);
		Util.loadTemplates(activity);
		Intent serviceIntent = new Intent(getActivity(), ChatService.class);
		getActivity().startService(serviceIntent);
		registerListener();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.chatview, null);
		ButterKnife.inject(this, v);
		initView(v);
		// checkConfig returns a layout that wraps v together with an ad, or null when no ad is
		// shown; whichever is the outer view is returned.
		View adview = checkConfig(v);
		// Binding is asynchronous, so mBoundService stays null until onServiceConnected runs.
		doBindService();
		return adview == null ? v : adview;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Nulls the injected fields. Callbacks that can outlive the view must therefore check
		// getView() or the field before using it.
		ButterKnife.reset(this);
		// Balances the register call made in initView.
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Called by the event bus for boolean events and by onPurchaseComplete. true makes the ad
	 * visible and false removes it from the layout.
	 */
	public void onEvent(boolean showAd) {
		if (adView != null) {
			adView.setVisibility(showAd ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mBoundService != null) {
			// Clears the service's notifications whenever the screen returns. If the service is
			// not bound yet, serviceConnected does this instead.
			mBoundService.cancelNotifications();
		}
		// Reapplied on every resume so a changed enter-key preference takes effect.
		checkSingleLine();
	}

	@Override
	public void onPause() {
		// Saves the visible header text as the service's draft; updateView shows it again after
		// the view is rebuilt.
		if (headerView != null && headerView.isShown() && mBoundService != null) {
			String msg = ((TextView) headerView.getTag()).getText().toString();
			mBoundService.draft = msg;
		}
		super.onPause();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		if (showConnect)
			inflater.inflate(R.menu.connect, menu);
		else
			inflater.inflate(R.menu.disconnect, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_connect) {
			asyncConnect();

		} else if (item.getItemId() == R.id.action_disconnect) {
			confirmAndDisconnect();

		} else if (item.getItemId() == R.id.session_settings) {
			openSessionSettings();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Settings are saved both by the positive button and on dismiss, so closing the dialog in any
	 * way keeps the changes.
	 */
	private void openSessionSettings() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		View layout = getActivity().getLayoutInflater().inflate(R.layout.sessionsettings, null);
		final SlideMenuScreen slideMenu = new SlideMenuScreen(getActivity(), layout);
		dialog.setView(layout);
		// Captured once so the button label and its action agree even if the session changes while
		// the dialog is open. With no active session, the button also connects.
		final boolean isSessionActive = isSessionActive();
		dialog.setPositiveButton(isSessionActive() ? "Ok" : "Connect", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				slideMenu.saveSettings();
				if (!isSessionActive) {
					asyncConnect();
				}
			}
		});
		AlertDialog dialog2 = dialog.create();
		dialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				slideMenu.saveSettings();
			}
		});
		dialog2.show();

	}

	public void confirmAndDisconnect() {
		// With the confirmdc preference off, which is its default, the fragment disconnects at
		// once; otherwise it asks first.
		if (Util.getPrefs(getActivity()).getBoolean("confirmdc", false)) {
			BTUtil.showListenerDialog(getActivity(), "Confirm", "Are you sure want to disconnect?", "Disconnect", "No",
					new DialogListener() {

						@Override
						public void onResult(int which) {
							// Index 0 is the Disconnect button. Declining stops the swipe spinner
							// that a swipe-triggered disconnect may have started.
							if (which == 0) {
								asyncDisconnect();
							} else {
								swipeView.setRefreshing(false);
							}

						}
					});
		} else {
			asyncDisconnect();
		}
	}

	/**
	 * When an activity and a backend config exist, stores the config's trimmed admobid and, if ads
	 * should show, builds the ad view. It returns null when there is no activity, no config or no
	 * ad.
	 */
	private View checkConfig(View v) {
		if (getActivity() != null && Util.loadBackendConfig(getActivity()) != null) {
			String admobid = (String) Util.loadBackendConfig(getActivity()).get("admobid");
			if (admobid != null) {
				admobid = admobid.trim();
				Properties p = new Properties();
				p.setProperty("admobid", admobid);
				BTUtil.saveAdmobSettings(p, getActivity());
			}
			if (isShownAd()) {
				this.adView = Util.createAdView(getActivity());
				// The negated adposition preference is passed to layoutWithAd, so with the
				// preference unset the flag is true.
				return Util.layoutWithAd(v, adView, !Util.getPrefs(getActivity()).getBoolean("adposition", false));
			} else {
				System.out.println("Not showing ads..");
			}
		}
		return null;

	}

	private boolean isShownAd() {
		return Util.shouldShowAd(getActivity());
	}

	/**
	 * Runs right after injection because every step uses injected fields. The header is added
	 * here, before populateList sets an adapter once the service is bound.
	 */
	public void initView(View v) {
		EventBus.getDefault().register(this);
		lv.setHeaderDividersEnabled(true);
		addHeaderView();
		localStorageHandler = new LocalStorageHandler(getActivity());
		addListeners(v);
		registerForContextMenu(lv);
		initGesture(getActivity(), v);
		initEmoji(v);
	}

	private void checkSingleLine() {
		// Single-line mode follows the enterkeysend preference, which defaults to true and which
		// onEditorAction also checks before sending on an editor action.
		msgTxt.setSingleLine(Util.getPrefs(getActivity()).getBoolean("enterkeysend", true));
		msgTxt.setMaxLines(4);
		msgTxt.setHorizontallyScrolling(false);
	}

	@SuppressWarnings("deprecation")
	public void initEmoji(View view) {
		// The popup is anchored to the fragment's root view and sized for the soft keyboard below.
		popup = new EmojiconsPopup(view, getActivity());

		// Restore the smiley icon when the emoji popup is dismissed
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				changeEmojiKeyboardIcon(templatebtn, R.drawable.ic_action_smiley);
				System.out.println("Dismissed..");
			}
		});
		popup.setSizeForSoftKeyboard();

		// Close the emoji popup when the soft keyboard closes
		popup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {

			@Override
			public void onKeyboardOpen(int keyBoardHeight) {
				System.out.println("open");
			}

			@Override
			public void onKeyboardClose() {
				if (popup.isShowing())

					popup.dismiss();
			}
		});

		// On emoji clicked, add it to edittext
		popup.setOnEmojiconClickedListener(new EmojiconGridView.OnEmojiconClickedListener() {

			@Override
			public void onEmojiconClicked(Emojicon emojicon) {
				// The field is null once the view has been destroyed.
				if (msgTxt == null || emojicon == null) {
					return;
				}

				int start = msgTxt.getSelectionStart();
				int end = msgTxt.getSelectionEnd();
				// A negative start means the field has no selection, so the emoji goes at the end.
				// Otherwise it replaces the selected range, with min and max ordering a backwards
				// selection: a start of 7 and an end of 3 replace characters 3 to 7.
				if (start < 0) {
					msgTxt.append(emojicon.getEmoji());
				} else {
					msgTxt.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0,
							emojicon.getEmoji().length());
				}
			}
		});

		// On backspace clicked, emulate the KEYCODE_DEL key event
		popup.setOnEmojiconBackspaceClickedListener(new EmojiconsPopup.OnEmojiconBackspaceClickedListener() {

			@Override
			public void onEmojiconBackspaceClicked(View v) {
				// A synthetic delete key event goes through the field's normal key handling, so
				// the field deletes just as it would for a soft keyboard's delete key.
				KeyEvent event = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				msgTxt.dispatchKeyEvent(event);
			}
		});
	}

	private void changeEmojiKeyboardIcon(ImageButton iconToBeChanged, int drawableResourceId) {
		iconToBeChanged.setImageResource(drawableResourceId);
	}

	/**
	 * The tag stores the header's TextView so onPause and statusToList reach it without a lookup.
	 * The row stays hidden until statusToList shows text.
	 */
	private void addHeaderView() {
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.headerview, null);
		headerView.setTag(headerView.findViewById(R.id.headerview));
		lv.addHeaderView(headerView);
		headerView.setVisibility(View.GONE);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The list counts the header row as position 0, so the cursor row is one less: position 3
		// reads cursor row 2.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int pos = info.position;
		CursorAdapter adapter = getListAdapter();
		Cursor cursor = adapter.getCursor();
		cursor.moveToPosition(pos - 1);
		String txt = "";
		// The count check covers a list that was cleared while the menu was open. The message text
		// is read from cursor column 3.
		if (adapter.getCount() >= pos) {
			txt = cursor.getString(3);
			// Id 123 is the Copy entry added in onCreateContextMenu; any other id, which here
			// means 124, adds a spam filter.
			if (item.getItemId() == 123) {
				BTUtil.copyToClipboard(getActivity(), txt, true);
			} else {
				addSpam(txt, pos + 1);
			}
		} else {
			BTUtil.showToast(getActivity(), "Message is cleared. Spam not added");
		}
		return super.onContextItemSelected(item);
	}

	private void addSpam(String txt, int position) {
		Activity context = getActivity();
		ArrayList<SpamFilterText> spamfilters = Util.getFilters(context);
		// At most 15 filters are kept, so with 15 or more nothing is added.
		if (spamfilters != null && spamfilters.size() >= 15) {
			BTUtil.showToast(context, "Maximum limit reached. Delete few filters and try");
		} else {
			// Text containing "http:" contributes only its first extracted URL as the filter. If
			// no URL is extracted nothing is added, but the event is still tracked.
			if (txt.contains("http:")) {
				ArrayList<CharSequence> extractUrls = Util.extractUrls(txt);
				if (extractUrls.size() > 0) {
					Util.addSpamFilter(context, extractUrls.get(0).toString(), position);
					BTUtil.showToast(context, "The URL added as Spam. Configure in Rules-->Edit Disconnect Rules");
				}
				((MainActivity) getActivity()).trackEvent("filters", "add", "url");
			} else {
				Util.addSpamFilter(context, txt, position);
				BTUtil.showToast(context, "Marked as Spam. Configure in Rules-->Edit Disconnect Rules");
				((MainActivity) getActivity()).trackEvent("filters", "add", "text");
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The header row (position 0) holds no message, so it gets no menu.
		if (((AdapterView.AdapterContextMenuInfo) menuInfo).position == 0) {
			return;
		}
		// Ids 123 and 124 are matched in onContextItemSelected.
		menu.add(0, 123, 0, "Copy");
		menu.add(0, 124, 0, "Add to Spam");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * A non-idle state is replayed through process with the last message, followed by any draft.
	 * An idle state clears the stored history. The list is rebuilt in either case.
	 */
	private void updateView() {
		if (getActivity() != null) {
			// Reached only from serviceConnected, so mBoundService is set here.
			System.out.println("Last events: " + mBoundService.state);
			if (mBoundService.state != OmegleEvent.idle) {
				process(mBoundService.state, mBoundService.lastMessage);
				if (isSessionActive()) {
					showChatMode();
				}
				if (mBoundService.draft != null) {
					statusToList(mBoundService.draft);
				}
			} else {
				clearMessages();
			}
			populateList();
		}
	}

	/**
	 * Clears the history held by the service and hides the header row so stale likes or questions
	 * disappear.
	 */
	private void clearMessages() {
		if (mBoundService != null) {
			mBoundService.clearHistory();
		}
		if (headerView != null && headerView.isShown()) {
			headerView.setVisibility(View.GONE);
		}
	}

	private void populateList() {
		// A new adapter over a fresh cursor. Later updates go through refreshList, which swaps the
		// cursor in place.
		lv.setAdapter(new MessageCursorAdapter(getActivity(), localStorageHandler.getMessagesCursor()));
	}

	public void initKeyBoardListener(final View anchor) {
		final View activityRootView = anchor;
		// Runs on every layout pass of the anchor. For example, a root height of 1920 and an
		// anchor height of 1100 give a difference of 820, so the bar hides; 1920 and 1800 give
		// 120, so it shows.
		anchor.getViewTreeObserver()
				.addOnGlobalLayoutListener(
						new ViewTreeObserver.OnGlobalLayoutListener() {

							@Override
							public void onGlobalLayout() {
								// Layout passes can arrive after detach, when getActionBar would
								// have no activity to use.
								if (getActivity() == null) {
									return;
								}
								int heightDiff = activityRootView.getRootView().getHeight()
										- activityRootView.getHeight();
								System.out.println("Height: " + heightDiff);
								if (heightDiff > 400) { // if more than 400
														// pixels, its probably
														// a keyboard...
									hideToolBar();
								} else {
									showToolBar();
								}

							}
						});
	}

	private void addListeners(View v) {
		swipeView.setOnRefreshListener(this);
		swipeView.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light, android.R.color.holo_red_light);
		lv.setOnItemClickListener(this);
		controlsswitch.setInAnimation(getActivity(), R.anim.in_from_left);
		controlsswitch.setOutAnimation(getActivity(), R.anim.out_to_right);
		msgTxt.setImeActionLabel("Send", KeyEvent.KEYCODE_ENTER);
		msgTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Runs before each change and calls Util.updateSession with true only when the
				// field was empty beforehand, that is, on the first character typed into an empty
				// field.
				if (msgTxt.getText().length() == 0) {
					Util.updateSession(getSession(), true);
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		msgTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean dosomething = false;
				// Sending on the editor action depends on the same preference that makes the field
				// single-line. Returning true consumes the action; returning false leaves it to
				// the field.
				if (Util.getPrefs(getActivity()).getBoolean("enterkeysend", true)) {
					if (actionId == 555 || actionId == EditorInfo.IME_ACTION_DONE
							|| actionId == EditorInfo.IME_ACTION_SEND
							|| actionId == EditorInfo.IME_ACTION_GO) {
						sendMessage();
						msgTxt.setText("");
						dosomething = true;
					}
				}
				return dosomething;
			}
		});
	}

	@OnClick(com.obviro.anony.R.id.send)
	public void sendClicked() {
		// With no active session, the click only clears the field.
		if (getSession() != null && getSession().isActive()) {
			// The list is hidden while a recaptcha image shows (see showRecaptcha). In that case
			// the typed text is taken as the recaptcha answer and sent with the session id and the
			// stored challenge.
			if (lv.isShown()) {
				sendMessage();
			} else {
				statusTxt("Sending Recaptcha...", -1);
				sendRecaptchaResponse(msgTxt.getText().toString(), getSession().getId(), challenge);
			}
		}
		msgTxt.setText("");
	}

	/**
	 * Submits the answer off the UI thread; an IOException leaves the result null.
	 */
	public void sendRecaptchaResponse(final String response, final String key, final String challenge) {

		new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				String result = null;
				try {
					result = HttpUtil.submitRecaptcha(key, challenge, response);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(Object result) {
				System.out.println("RESULT: " + result);
				// A failed send keeps the image, so the user can answer again.
				if (result == null) {
					statusTxt("Recaptcha not sent. Try again", -1);
					return;
				}
				statusTxt("Recaptcha sent", -1);
				// On success the image is hidden and the message list returns.
				showRecaptcha(false);
			}
		}.execute("");

	}

	/**
	 * Lists the templates held in Util. Picking one sends it straight away through sendMessage,
	 * which requires an active session.
	 */
	public void showTemplates() {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
		ArrayList<String> templates = new ArrayList<String>(Util.getTemplates());

		b.setItems(templates.toArray(new String[0]), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				sendMessage((String) Util.getTemplates().get(which));
			}
		});
		b.setTitle("Templates");
		b.setPositiveButton("Edit", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				((MainActivity) getActivity()).showTemplateDialog();
			}
		});
		b.setNegativeButton("Close", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		b.create().show();
	}

	/**
	 * The icon is chosen from the state before toggling. While the popup shows, the plain smiley
	 * is restored because the popup is about to close; otherwise the selected icon marks it as
	 * opening.
	 */
	@OnClick(R.id.smiley)
	public void showEmoji() {
		changeEmojiKeyboardIcon(templatebtn,
				popup.isShowing() ? R.drawable.ic_action_smiley : R.drawable.ic_action_smiley_selected);
		if (!popup.isShowing()) {
			// With no keyboard up, the popup drops down under the text field. With the keyboard
			// up, it is shown at the bottom while focus and the soft input request keep the
			// keyboard tied to the field.
			if (!popup.isKeyBoardOpen()) {
				popup.showAsDropDown(msgTxt, 0, 0);
			} else {
				msgTxt.setFocusableInTouchMode(true);
				msgTxt.requestFocus();
				popup.showAtBottom();
				final InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				inputMethodManager.showSoftInput(msgTxt, InputMethodManager.SHOW_IMPLICIT);
			}
		} else {
			popup.dismiss();
		}
	}

	@OnClick(R.id.attach)
	public void showAttach() {
		AlertDialog.Builder attachBuilder = new AlertDialog.Builder(getActivity());
		List<String> attachOptions = new ArrayList<String>(3);
		attachOptions.add(0, "...Smart Reconnect (Anony)...");
		attachOptions.add(1, "...Send Pic...");
		attachOptions.add(2, "...Templates...");
		// Indexes 0 to 2 follow the order in which the options were added.
		attachBuilder.setItems(attachOptions.toArray(new String[0]), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// Returns the account name, or null after offering the login screen. In the
					// null case the event label is nologin and no message is sent.
					String checkAnonyLoggedIn = checkAnonyLoggedIn();
					((MainActivity) getActivity()).trackEvent("anony", "refer", checkAnonyLoggedIn == null ? "nologin"
							: checkAnonyLoggedIn);
					if (checkAnonyLoggedIn != null) {
						sendMessage("Like to continue our chat? Checkout the best anonymous chat app \"Anonymaz\" with 'Smart Reconnect' -> http://bit.ly/anonymaz, Check plugin Anony and add me: "
								+ checkAnonyLoggedIn);
					}
				} else if (which == 1) {
					showPickOptions();
				} else if (which == 2) {
					showTemplates();
				}
			}
		});
		attachBuilder.setTitle("Send..");
		AlertDialog attachDialog = attachBuilder.create();
		attachDialog.show();

	}

	/**
	 * Reads the stored accounts from the account database. With none, it offers the login screen
	 * and returns null; otherwise it returns the local part of the first account's JID.
	 */
	private String checkAnonyLoggedIn() {
		List<Account> accounts = DatabaseBackend.getInstance(getActivity()).getAccounts();
		String logged = null;
		if (accounts.size() == 0) {
			BTUtil.showListenerDialog(getActivity(), getString(R.string.anony), getString(R.string.anonyintro),
					"CheckOut", "Cancel", new DialogListener() {

						@Override
						public void onResult(int which) {
							if (which == 0) {
								startActivity(new Intent(getActivity(), LoginActivity.class));
							}
						}
					});
		} else {
			logged = accounts.get(0).getJid().getLocalpart();
		}
		return logged;
	}

	/**
	 * Builds a chooser over the image picker with camera capture added as an extra option; results
	 * from both come back under PICK_IMAGE.
	 */
	private void showPickOptions() {
		Intent getImageIntent = new Intent();
		getImageIntent.setType("image/*");
		getImageIntent.setAction(Intent.ACTION_PICK);
		Intent chooserIntent = null;
		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		chooserIntent = Intent.createChooser(getImageIntent, "Select Picture");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { takePictureIntent });
		startActivityForResult(chooserIntent, PICK_IMAGE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
		Uri imageUri = null;
		switch (requestCode) {
		case PICK_IMAGE:
			if (resultCode == Activity.RESULT_OK) {
				imageUri = returnedIntent.getData();
				// The camera answers with its picture in the "data" extra and no URI.
				if (imageUri == null && getActivity() != null) {
					imageUri = BitmapUtils.saveBitmap(getActivity(), (Bitmap) returnedIntent.getParcelableExtra("data"));
				}
			}
			break;
		case REQUEST_IMAGE_CAPTURE:
			if (resultCode == Activity.RESULT_OK) {
				imageUri = returnedIntent.getData();
			}
			break;
		default:
			break;
		}
		// Only an OK result that carries a picture starts an upload.
		if (imageUri != null && getActivity() != null) {
			uploadImageWithToken(getActivity(), imageUri);
		}

	}

	/**
	 * Preferences map each image URI string to the URL it was uploaded to, so picking the same
	 * image again appends the stored URL without a new upload. Otherwise the upload runs with the
	 * swipe spinner on, and on completion the URL is appended to the message and cached.
	 */
	private void uploadImageWithToken(final Activity activity, final Uri path) {
		statusTxt(getString(R.string.sendingimage), -1);
		final String alreadyProcessedUrl = Util.getPrefs(activity).getString(path.toString(), null);
		if (alreadyProcessedUrl != null) {
			statusTxt(getString(R.string.imageprocessed), -1);
			appendText(alreadyProcessedUrl);
		} else {
			// Writes a scaled JPEG copy of the image into private app storage before the upload
			// starts.
			getSelectedPath(activity, path);
			swipeView.setRefreshing(true);
			new ImgurUploadTask(path, activity, new ImgurUploadTask.OnUploadCompleteListener() {

				@Override
				public void onUploadComplete(final String imageUrl) {
					// Without a view the injected widgets are null (see mMessageReceiver).
					if (getView() == null) {
						return;
					}
					swipeView.setRefreshing(false);
					statusTxt(getString(R.string.imageprocessed), -1);
					appendText(imageUrl);
					saveImageMap(activity, path.toString(), imageUrl);
					if (getActivity() != null) {
						((MainActivity) getActivity()).trackEvent("send", "upload", "image");
					}
				}

				@Override
				public void onUploadFailed(String errorMessage) {
					// The view may be gone by now, which leaves the field null.
					if (swipeView != null) {
						swipeView.setRefreshing(false);
					}
					BTUtil.showToast(activity, errorMessage);
				}

			}).execute();
		}

	}

	private void saveImageMap(Context activity, String path, String imageUrl) {
		if (activity != null) {
			// commit writes synchronously, so the mapping is stored before the next pick can check
			// it.
			Util.getPrefs(activity).edit().putString(path, imageUrl).commit();
		}

	}

	private void appendText(String txt) {
		// Adds a space and then the text to whatever is typed, so "look" followed by a URL becomes
		// "look" plus a space plus the URL.
		msgTxt.setText(msgTxt.getText().append(' ').append(txt));
	}

	/**
	 * Looks up the image's file path through the content resolver, then decodes the image through
	 * BitmapUtils with a 512 by 512 target. The result is stored as a JPEG at quality 90 in a
	 * private file named after the current milliseconds. The method returns that file's absolute
	 * path, or only the bare file name if writing fails.
	 */
	private String getSelectedPath(Context context, Uri selectedImage) {
		String[] project = { MediaStore.Images.Media.DATA };
		Cursor cursor = getActivity().getContentResolver().query(selectedImage, project, null, null, null);
		String filePath = null;
		// A provider may answer no cursor, or one without the file path column.
		if (cursor != null) {
			int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			if (column_index >= 0 && cursor.moveToFirst()) {
				filePath = cursor.getString(column_index);
			}
			cursor.close();
		}

		Bitmap bitmap = BitmapUtils.decodeScaledBitmap(context, selectedImage, 512, 512);
		String fileName = filePath;
		try {
			fileName = String.valueOf(System.currentTimeMillis());
			FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			fileName = context.getFileStreamPath(fileName).getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	@OnClick(R.id.connectbtn)
	public void connectClicked() {
		asyncConnect();
	}

	/**
	 * Trims the typed text, so whitespace alone sends nothing.
	 */
	protected void sendMessage() {
		sendMessage(msgTxt.getText().toString().trim());
	}

	/**
	 * Does nothing without an active session or with empty text. After a successful send, the
	 * message is stored as outgoing with the current time, the app's sent counter is incremented
	 * and the list reloads. A failed send shows a toast and stores nothing.
	 */
	protected void sendMessage(String txt) {
		if (isSessionActive()) {
			try {
				if (!txt.isEmpty()) {
					getSession().send(txt, false);
					addMessage(new Message(txt, Message.Type.OUT, Util.getCurrentTime()));
					if (getActivity() != null) {
						AutoOmegleApplication application = (AutoOmegleApplication) getActivity().getApplication();
						application.incrementSentMessages();
					}
					refreshList();
				}
			} catch (OmegleException e) {
				e.printStackTrace();
				BTUtil.showToast(getActivity(), "Message not sent");
			}
		}
	}

	private void addMessage(Message message) {
		// Messages are stored by the service, so while it is unbound the message is not kept.
		if (mBoundService != null) {
			mBoundService.saveMessage(message);
		}

	}

	public void refreshList() {
		CursorAdapter adapter = getListAdapter();
		if (adapter != null) {
			// changeCursor closes the old cursor.
			adapter.changeCursor(localStorageHandler.getMessagesCursor());
		}
	}

	public CursorAdapter getListAdapter() {
		// Adding a header makes the ListView wrap its adapter in a HeaderViewListAdapter, so the
		// CursorAdapter is unwrapped here. Returns null before populateList has set an adapter.
		return lv.getAdapter() == null ? null : lv.getAdapter() instanceof HeaderViewListAdapter ? (CursorAdapter) ((HeaderViewListAdapter) lv
				.getAdapter()).getWrappedAdapter() : (CursorAdapter) lv.getAdapter();
	}

	public OmegleSession getSession() {
		// Null while the service is unbound.
		return mBoundService != null ? mBoundService.session : null;
	}

	public boolean isSessionActive() {
		return getSession() != null && getSession().isActive();
	}

	private void initGesture(Activity activity, View view) {
		// The plain listener only feeds the detector; double taps are delivered to this fragment's
		// onDoubleTap.
		gestureDetector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener());
		gestureDetector.setOnDoubleTapListener(this);
		View.OnTouchListener touchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};
		// Attached to both the root and the list so taps on either one reach the detector.
		view.setOnTouchListener(touchListener);
		lv.setOnTouchListener(touchListener);

	}

	public void hideToolBar() {
		getActionBar().hide();
	}

	public void showToolBar() {
		getActionBar().show();
	}

	public ActionBar getActionBar() {
		// The host must be MainActivity for this cast.
		return ((MainActivity) getActivity()).getSupportActionBar();
	}

	private void registerListener() {
		// Listens only for the "myomegle" local broadcast action, whose intents carry the message
		// and event extras read in mMessageReceiver.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
				new IntentFilter("myomegle"));

	}

	private void unregisterListener() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
	}

	void doBindService() {
		Intent intent = new Intent(getActivity(), ChatService.class);
		// With flags of 0, binding does not create the service; onAttach has already started it.
		getActivity().bindService(intent, mConnection, 0);
	}

	@Override
	public void onDetach() {
		// An active chat keeps the service running after the screen goes; otherwise the service is
		// stopped. The binding and the receiver are released in either case.
		if (!isSessionActive()) {
			stopService();
		}
		doUnbindService();
		unregisterListener();
		super.onDetach();
	}

	void stopService() {
		// If unbound, the service is stopped through an intent; if bound, it shuts itself down
		// through shutdown.
		if (mBoundService == null) {
			Intent intent = new Intent(getActivity(), ChatService.class);
			getActivity().stopService(intent);
		} else {
			mBoundService.shutdown();
		}
	}

	protected void serviceConnected() {
		mBoundService.cancelNotifications();
		updateView();
		boolean shouldShowSettings = getActivity() != null ? Util.getPrefs(getActivity()).getBoolean("showonstartup",
				false) : false;
		// Settings open at startup only when the showonstartup preference is on and no chat is
		// running, meaning the state is idle, disconnected, strangerDisconnected, timeout or
		// noresponse.
		if (shouldShowSettings && mBoundService != null
				&& (mBoundService.state == OmegleEvent.idle || mBoundService.state == OmegleEvent.disconnected
						|| mBoundService.state == OmegleEvent.strangerDisconnected
						|| mBoundService.state == OmegleEvent.timeout || mBoundService.state == OmegleEvent.noresponse)) {
			openSessionSettings();
		}
	}

	@Override
	public void onRefresh() {
		// A swipe toggles the chat only when the swipe preference is on. Otherwise the spinner is
		// stopped at once so it does not keep spinning.
		if (Util.isSwipeOn(getActivity())) {
			((MainActivity) getActivity()).trackEvent("misc", "cdc", "swipe");
			setRefreshing(true);
			connectOrDisconnect();
		} else {
			BTUtil.showToast(getActivity(), "Enable the swipe settings in 'Connect/Disconnect Rules'");
			swipeView.setRefreshing(false);
		}
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// isVisible limits toggling to while the fragment is shown. Returning false reports the
		// tap as unhandled.
		if (isVisible() && getActivity() != null) {
			if (Util.isDoubleTap(getActivity())) {
				connectOrDisconnect();
				((MainActivity) getActivity()).trackEvent("misc", "cdc", "doubletap");
			}
		}
		return false;
	}

	private void connectOrDisconnect() {
		// An active session is disconnected, with confirmation if configured; with no session, a
		// connect starts.
		if (isSessionActive()) {
			confirmAndDisconnect();
		} else {
			asyncConnect();
		}
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {

		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> p1, View v, int position, long id) {
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		return false;
	}

	public void connectTxt(String txt) {
		connectbtn.setTextColor(getResources().getColor(com.obviro.anony.R.color.appcolor));
		connectbtn.setText(txt);

	}

	public void statusTxt(String txt, int color) {
		// A color of -1 keeps the current text color. The indicator is green only for green_save
		// and red for anything else, including -1, so statusTxt("Sending Recaptcha...", -1) shows
		// a red dot.
		if (color != -1) {
			statusTxt.setTextColor(getResources().getColor(color));
		}
		statusIndicator.setBackgroundResource(color == R.color.green_save ? R.drawable.connectstatusgreen
				: R.drawable.disconnectstatusred);
		// showStatusTxt clears the text, so the new text has to be set after it.
		showStatusTxt(true);
		statusTxt.setText(txt);

	}

	public void showStatusTxt(boolean show) {
		// Clears the text even when showing; callers set their text afterwards.
		statusTxt.setText("");
		statusIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setSubTitle(String title) {
		getActionBar().setSubtitle(title);
	}

	public void showConnectMode() {
		showConnectMode(false);
	}

	public void showConnectMode(boolean connect) {
		// Only with connect true are the button label, the keyboard and the save button reset.
		// Both forms switch the controls to child 0, enable the connect button and show the
		// connect menu item.
		if (connect) {
			connectTxt("Connect");
			Util.hideKeyboard(msgTxt, getActivity());
			changeSaveBtn(true);
		}
		if (controlsswitch.getDisplayedChild() != 0) {
			controlsswitch.setDisplayedChild(0);
		}
		connectbtn.setEnabled(true);
		showConnectIcon(true);
	}

	public void showChatMode() {
		// Child 1, which showRecaptcha also uses, holds the text field that gets focus here. The
		// menu then switches to disconnect.
		if (controlsswitch.getDisplayedChild() != 1) {
			controlsswitch.setDisplayedChild(1);
		}
		msgTxt.requestFocus();
		showConnectIcon(false);
	}

	/**
	 * Returns the status line to its half-transparent default look and hides the indicator.
	 */
	public void resetStatus() {
		statusTxt.setAlpha(0.5f);
		statusTxt.setBackgroundColor(getResources().getColor(R.color.default_status_color));
		statusTxt.setTextColor(getResources().getColor(android.R.color.darker_gray));
		statusTxt.setText("");
		showStatusTxt(false);
	}

	public void setRefreshing(boolean isRefreshing) {
		swipeView.setRefreshing(isRefreshing);
	}

	public void process(OmegleEvent event, String txt) {
		// Several cases run on into the next. connecting also runs the waiting and reconnecting
		// steps, and waiting also runs reconnecting. recaptchaRejected continues into
		// recaptchaRequired, and disconnected adds hiding the recaptcha to the other ending cases.
		switch (event) {

		case connecting:
			showRecaptcha(false);
			setRefreshing(false);
		case waiting:
			resetStatus();
			if (getActivity() != null) {
				// The strangers count is shown only when it is positive; with 0 the status stays
				// blank after resetStatus.
				int strangersCount = Util.getPrefs(getActivity()).getInt("strangerscount", 0);
				if (strangersCount > 0) {
					statusTxt("Strangers Online: " + strangersCount, R.color.green_save);
				}
			}
		case reconnecting:
			showConnectIcon(false);
			connectTxt(txt);
			// Passing the event lets it decide the save button: connecting, waiting and
			// reconnecting turn it into Stop.
			changeSaveBtn(true, event);
			break;
		case stoppedTyping:
		case typing:
		case spyStoppedTyping:
		case spyTyping:
			// Typing updates are ignored right after a disconnect or the end of common likes, so
			// that status stays visible.
			if (canChangeStatus()) {
				statusTxt.setBackgroundColor(getResources().getColor(R.color.default_status_color));
				statusTxt(txt, R.color.green_save);
			}
			break;
		case gotMessage:
			refreshList();
			if (canChangeStatus()) {
				resetStatus();
			}
			break;
		case connected:
			statusTxt("Stranger connected", R.color.green_save);
			showChatMode();
			Util.showKeyboard(msgTxt, getActivity());
			break;
		case recaptchaRejected:
			BTUtil.showToast(getActivity(), "Recaptcha rejected");
			statusTxt("Recaptcha Rejected", R.color.DISCONNECTED_COLOR);
			// A rejected answer reloads with the stored key when one exists, then runs the
			// recaptchaRequired steps.
			txt = recaptchaKey != null ? recaptchaKey : txt;
		case recaptchaRequired:
			statusTxt("Recaptcha Required", R.color.green_save);
			showChatMode();
			recaptcha(txt);
			break;
		case commonLikes:
		case stopCommonLikes:
		case question:
			// Common likes, their end and spy questions appear in the list's header row rather
			// than in the status line.
			statusToList(txt);
			break;
		case disconnected:
			showRecaptcha(false);
		case strangerDisconnected:
		case noresponse:
		case timeout:
			// Every ending case returns to connect mode, stops the swipe spinner and shows a red
			// status with the event text.
			statusTxt.setTextColor(getResources().getColor(R.color.DISCONNECTED_COLOR));
			showConnectMode(true);
			setRefreshing(false);
			statusTxt(txt, R.color.DISCONNECTED_COLOR);

		default:
			break;
		}
		// Recorded for every event, including those without a case.
		previousEvent = event;
	}

	private void statusToList(String txt) {
		// Without a header row the text is dropped. Otherwise the row is shown with the text and
		// the list reloads.
		if (headerView != null) {
			headerView.setVisibility(View.VISIBLE);
			((TextView) headerView.getTag()).setText(txt);
			refreshList();
		}
	}

	private boolean canChangeStatus() {
		// Returns false right after stopCommonLikes, disconnected or strangerDisconnected. Typing
		// and message events check it so they do not replace that status.
		return previousEvent != OmegleEvent.stopCommonLikes && previousEvent != OmegleEvent.disconnected
				&& previousEvent != OmegleEvent.strangerDisconnected;
	}

	protected void recaptcha(String key) {
		statusTxt("Loading Recaptcha...", -1);
		// Saved so that a later rejection can reuse it.
		this.recaptchaKey = key;
		asyncGetRecaptcha(key);
	}

	public void asyncGetRecaptcha(String key) {
		BTUtil.showSimpleDialog(
				getActivity(),
				"Read Carefully",
				"Recaptcha is very annoying, but its from omegle server not from app. Try the following steps to avoid it,\n"
						+ "1.Switch to flight mode for few seconds and switch back\n"
						+ "2.If you are in wifi,switch to mobile network and try after few minutes\n"
						+ "3.Take rest and come to our app after few minutes", "recaptchawarning");
		// Fetches the challenge for the key and then its image, both off the UI thread. Any
		// exception leaves the bitmap null, and onPostExecute then does nothing.
		new AsyncTask<String, Void, Bitmap>() {

			@Override
			protected Bitmap doInBackground(String... params) {
				Bitmap b = null;

				try {
					String challengeKey = "http://www.google.com/recaptcha/api/challenge?k=" + params[0];
					String response = BTUtil.readStream(BTUtil.openUrlStream(challengeKey));
					// The challenge token is quoted after "challenge : '" in the response
					int indexOf = response.indexOf("challenge : '") + "challenge : '".length();
					// For a response containing challenge : 'abc', the start lands after the
					// opening quote and the token ends at the next quote, giving abc.
					challenge = response.substring(indexOf, response.indexOf('\'', indexOf));
					b = Util.downloadBitmap(GOOGLE_RECAPTCHA_URL + challenge);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return b;
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null) {
					statusTxt("Recaptcha Required", -1);
					showRecaptcha(true);
					recaptchaImage.setImageBitmap(bitmap);
				}
			}
		}.execute(key);
	}

	void showRecaptcha(boolean show) {
		// Showing the image hides the message list, which sendClicked treats as recaptcha mode,
		// and switches to the input controls so an answer can be typed.
		if (show) {
			recaptchaImage.setVisibility(View.VISIBLE);
			lv.setVisibility(View.GONE);
			controlsswitch.setDisplayedChild(1);
		} else {
			recaptchaImage.setVisibility(View.GONE);
			lv.setVisibility(View.VISIBLE);
		}
	}

	public void asyncDisconnect() {
		// Updates the status at once, then stops the chat on a background thread.
		statusTxt("Disconnecting...", R.color.DISCONNECTED_COLOR);
		connectbtn.setEnabled(true);
		new AsyncTask<String, Void, String>() {

			@Override
			protected String doInBackground(String... params) {
				disconnect();
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
			}
		}.execute("");
	}

	void showConnectIcon(boolean show) {
		// onCreateOptionsMenu reads this flag when invalidateOptionsMenu rebuilds the menu.
		showConnect = show;
		if (getActivity() != null) {
			getActivity().invalidateOptionsMenu();
		}

	}

	public void asyncConnect() {
		if (BTUtil.isNetworkAvailable(getActivity())) {
			// Returns false, after opening the settings, when spy-question mode has no valid
			// question.
			if (checkSpyQuestion()) {
				// Until the service is bound, the user is asked to wait. The state is set before the
				// background task so the service already reports connecting.
				if (mBoundService != null && mBoundService.state != OmegleEvent.reconnecting && !isSessionActive()) {
					mBoundService.state = OmegleEvent.connecting;
					connectbtn.setEnabled(false);
					if (lv.getAdapter() != null && lv.getAdapter().getCount() > 0) {
						clearMessages();
						refreshList();
					}
					new AsyncTask<String, Void, String>() {

						@Override
						protected String doInBackground(String... params) {
							connect();
							return null;
						}
					}.execute("");
				} else {
					BTUtil.showToast(getActivity(), "Wait..");
				}
			}
		} else {
			BTUtil.showToast(getActivity(), "Please check your internet connection");
		}

	}

	/**
	 * In spy-question mode the question must be non-blank and at least 10 characters long. For
	 * example, "hi there" (8 characters) is refused with a toast and the settings dialog, and
	 * false stops the connect. A valid question makes the input view-only, while other modes
	 * re-enable it.
	 */
	public boolean checkSpyQuestion() {
		if (((MainActivity) getActivity()).getCurrentMode() == OmegleMode.SPY_QUESTION) {
			String question = Util.getSpyQuestion(getActivity());
			if (question == null || question.trim().length() == 0 || question.length() < 10) {
				Toast.makeText(getActivity(), "Please enter a valid spy question. Should be atleast 10 letters",
						Toast.LENGTH_SHORT).show();
				openSessionSettings();
				return false;
			} else {
				msgTxt.setEnabled(false);
				msgTxt.setHint("Disabled. View only");
				msgTxt.setMaxLines(1);
			}

		} else {
			msgTxt.setEnabled(true);
			msgTxt.setHint("Type here to send..");
			msgTxt.setMaxLines(4);
		}
		return true;

	}

	public void changeSaveBtn(boolean show) {
		changeSaveBtn(show, null);
	}

	/**
	 * With no event given, the service's current state decides. The button becomes Stop only when
	 * it is shown during connecting, reconnecting or waiting, and Save in every other case,
	 * including when it is hidden.
	 */
	public void changeSaveBtn(boolean show, OmegleEvent event) {
		savebtn.setVisibility(show ? View.VISIBLE : View.GONE);
		if (event == null) {
			event = mBoundService == null ? null : mBoundService.state;
		}
		if (show
				&& (event != null && (event == OmegleEvent.connecting || event == OmegleEvent.reconnecting || event == OmegleEvent.waiting))) {
			setToStop();
		} else {
			setToSave();
		}

	}

	public void setToStop() {
		savebtn.setText("Stop");
		// The tag, not the text, marks Stop mode for confirmAndSave.
		savebtn.setTag("Stop");
		savebtn.setBackgroundResource(R.drawable.stopbuttonborder);
		savebtn.setTextColor(getResources().getColor(R.color.DISCONNECTED_COLOR));
	}

	public void setToSave() {
		savebtn.setText(R.string.save);
		// A null tag means Save mode.
		savebtn.setTag(null);
		savebtn.setBackgroundResource(R.drawable.savebuttonbortder);
		savebtn.setTextColor(getResources().getColor(R.color.green_save));
	}

	@OnClick(R.id.savebtn)
	public void confirmAndSave() {
		// In Stop mode the button disconnects. In Save mode a name is asked for only when the
		// unwrapped adapter holds messages.
		if ("Stop".equals(savebtn.getTag())) {
			confirmAndDisconnect();

		} else if (getListAdapter().getCount() > 0) {
			promptFileName();
		}
	}

	/**
	 * Saves the stored messages under the typed name. The success toast shows even when there were
	 * no messages, while a JSONException is only logged.
	 */
	public void promptFileName() {
		AlertDialog.Builder b = new AlertDialog.Builder(getActivity());

		b.setTitle("Name your chat");

		final EditText input = new EditText(getActivity());
		b.setView(input);

		b.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				String fileName = input.getText().toString();
				try {
					ArrayList<Message> savemessages = localStorageHandler.getMessages();
					if (savemessages != null) {
						Util.saveMessages(getActivity(), fileName, savemessages);
					}
					BTUtil.showToast(getActivity(), "Chat log saved successfully");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		b.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});

		b.show();

	}

	protected void connect() {
		// Called on the background thread started by asyncConnect. It passes the host's current
		// mode and the stored spy question.
		if (mBoundService != null) {
			mBoundService.connect(((MainActivity) getActivity()).getCurrentMode(), Util.getSpyQuestion(getActivity()));
		}
	}

	public void disconnect() {
		if (mBoundService != null) {
			mBoundService.stopChat();
		}
	}

	/**
	 * Posts a running notification only while the service is bound.
	 */
	public void goBackground() {
		if (mBoundService != null) {
			Util.showNotification(getActivity(), getString(com.bt.lib.R.string.app_name), "Running", null);
		}
	}

	void doUnbindService() {
		// Detach our existing connection.
		if (mBoundService != null) {
			getActivity().unbindService(mConnection);
		}
	}

	/**
	 * Binds each stored message row to a bubble. The cursor must have message, time and type
	 * columns, with type holding a Message.Type ordinal.
	 */
	public class MessageCursorAdapter extends CursorAdapter {

		int horizontalMargin;

		public MessageCursorAdapter(Context context, Cursor cursor) {
			// Flags of 0 register no observers, so updates come only from refreshList swapping the
			// cursor.
			super(context, cursor, 0);
			horizontalMargin = getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
		}

		@Override
		public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
			return LayoutInflater.from(context).inflate(R.layout.message_row, parent, false);
		}

		@Override
		public void bindView(final View view, final Context context, final Cursor cursor) {
			final TextView messageTextView = (TextView) view.findViewById(com.obviro.anony.R.id.message_text);
			final TextView timeTextView = (TextView) view.findViewById(R.id.timestamp);
			final String message = cursor.getString(cursor.getColumnIndexOrThrow("message"));
			final String time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
			final int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
			final Message.Type from = Message.Type.values()[type];
			messageTextView.setText(message);
			timeTextView.setText(time);
			LinearLayout.LayoutParams mlp = (LinearLayout.LayoutParams) messageTextView.getLayoutParams();
			LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) timeTextView.getLayoutParams();

			// Outgoing messages sit on the right in a grey bubble and all others on the left in
			// white. The timestamp gets one and a half times the margin, so a margin of 16 pixels
			// gives 24.
			if (from == Message.Type.OUT) {
				messageTextView.setBackgroundResource(R.drawable.message_bubble_grey);
				tlp.gravity = Gravity.RIGHT;
				mlp.gravity = Gravity.RIGHT;
				mlp.rightMargin = horizontalMargin;
				tlp.rightMargin = (int) (horizontalMargin * 1.5);
			} else {
				messageTextView.setBackgroundResource(R.drawable.message_bubble_white);
				// Messages that start with "Stranger 1" get their own bubble drawable instead of
				// the white one.
				if (message.startsWith("Stranger 1")) {
					messageTextView.setBackgroundResource(R.drawable.message_bubble_spy1);
				}
				tlp.gravity = Gravity.LEFT;
				mlp.gravity = Gravity.LEFT;
				mlp.leftMargin = horizontalMargin;
				tlp.leftMargin = (int) (horizontalMargin * 1.5);
			}
			messageTextView.setLayoutParams(mlp);
			timeTextView.setLayoutParams(tlp);
		}

	}

	/**
	 * Passes the purchase result straight to onEvent, so true makes the ad view visible and false
	 * hides it.
	 */
	@Override
	public void onPurchaseComplete(boolean isSuccess) {
		onEvent(isSuccess);
	}

}
