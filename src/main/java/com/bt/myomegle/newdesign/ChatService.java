/*
 * Runs one chat session at a time with the Omegle library and reports every change as a local
 * broadcast. connect picks a server from SERVERS, opens a session and attaches a ChatListener. The
 * listener saves messages, updates counters, checks spam and hands events to broadcastEvent.
 * broadcastEvent records state and lastMessage, notifies when the app is hidden, and sends an
 * Intent "myomegle". A disconnect with a reason starts a one-second countdown timer; after three
 * ticks retryConnect calls connect again with the stored mode and interests. Clients reach the
 * instance by binding through IMBinder.
 */
package com.bt.myomegle.newdesign;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.bt.lib.R;
import com.bt.myomegle.AutoOmegleApplication;
import com.bt.myomegle.util.IConstants;
import com.bt.myomegle.util.LocalStorageHandler;
import com.bt.myomegle.util.Util;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.nikki.omegle.Omegle;
import org.nikki.omegle.core.OmegleEvent;
import org.nikki.omegle.core.OmegleException;
import org.nikki.omegle.core.OmegleMode;
import org.nikki.omegle.core.OmegleSession;
import org.nikki.omegle.core.OmegleSpyStranger;
import org.nikki.omegle.event.MessageSendCallback;
import org.nikki.omegle.event.OmegleEventAdaptor;

public class ChatService extends Service implements IConstants {

	private final IBinder binder = new IMBinder();
	String lastMessage;
	private LocalStorageHandler storage;
	/**
	 * Set by disconnect, read by the listener's disconnected case and cleared in chatConnected;
	 * null there means the user stopped, so no reconnect follows.
	 */
	String disconnectReason;
	private NotificationManager notificationManager;
	/**
	 * The last event accepted by broadcastEvent; stopChat and retryConnect branch on it.
	 */
	OmegleEvent state = OmegleEvent.idle;
	OmegleSession session;
	String draft;

	/**
	 * Keeps scheduleReconnect to one countdown timer at a time; stopReconnectTimer clears it.
	 */
	boolean reconnecting;
	Timer reconnectTimer;
	private Omegle omegle;
	String interests;

	/**
	 * Index into SERVERS for the next connect; each failed connect moves it on, and connect wraps
	 * it to 0 past the end.
	 */
	int serverIndex = 0;

	OmegleMode mode = OmegleMode.NORMAL;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		System.out.println("Creating service..");
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		storage = new LocalStorageHandler(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY has the system recreate the service after killing it.
		return START_STICKY;
	}

	public void onLowMemory() {
		super.onLowMemory();
	}

	public class IMBinder extends Binder {
		public ChatService getService() {
			return ChatService.this;
		}
	}
	
	enum StatsType{RECEIVED, SPAM, SENT, CHATS};
	public void recordStat(StatsType type) {
		switch (type) {
		case RECEIVED:
			getApp().incrementReceivedMessages();
			break;
		case SENT:
			getApp().incrementSentMessages();
			break;
		case SPAM:
			getApp().incrementTotalSpams();
			break;
		case CHATS:
			getApp().incrementTotalChats();
			break;
		}
	}

	/**
	 * A non-null reason, such as spam or a spy stranger leaving, schedules a reconnect; null, as
	 * from stopChat, does not. The listener is removed before closing so the session's last events
	 * no longer reach ChatListener.
	 */
	public void disconnect(String reason) {
		if (reason != null) {
			startReconnect();
		}
		disconnectReason = reason;
		broadcastEvent(OmegleEvent.disconnected, reason == null ? "Disconnected " : "Disconnected : " + reason);
		if (session != null) {
			try {
				session.removeListener();
				sendAppInvite();
			} catch (OmegleException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Disconnects the current session and closes the Omegle client; session must be set, which
	 * disconnect checks before reaching this through sendAppInvite.
	 */
	public void startSession() {
		try {
			session.disconnect();
			omegle.close();
		} catch (OmegleException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The session is closed only after the invite's send succeeds or fails, so closing cannot cut
	 * the message off.
	 */
	private void sendAppInvite() {
		if (Util.shouldShowInvite(this)) {
			System.out.println("Sending app invite");
			session.send("I am using this app \"Anonymaz\" with 'Smart Find Partner' function and 15 other unique features to chat with you. \nCheckout https://play.google.com/store/apps/details?id=" + getPackageName(), new MessageSendCallback() {
						@Override
						public void messageSent(OmegleSession session, String message) {
							startSession();
						}

						@Override
						public void messageSendFailed(OmegleSession session, OmegleException ex) {
							startSession();
						}
					});

		} else {
			System.out.println("Not Sending app invite");
			startSession();
		}
	}

	public void stopChat() {
		// During a countdown only the timer is cancelled; otherwise disconnect(null) ends the chat
		// without a reconnect.
		if (state == OmegleEvent.reconnecting) {
			cancelReconnecting();
		} else {
			disconnect(null);
		}
	}

	public void cancelReconnecting() {
		if (reconnectTimer != null) {
			stopReconnectTimer();
		}
		broadcastEvent(OmegleEvent.disconnected, "Disconnected ");
	}

	public void clearHistory() {
		storage.clearMessages();
	}

	public void saveMessage(com.bt.myomegle.backend.Message message) {
		storage.saveMessage(message);
	}

	/**
	 * mode and interests are kept so retryConnect can repeat the same request. On OmegleException
	 * the session is dropped, timeout is shown and serverIndex moves on: with three servers,
	 * failures on 0, 1 and 2 make the next connect wrap to 0.
	 */
	public void connect(OmegleMode mode, String interests) {
		this.mode = mode;
		this.interests = interests;
		clearHistory();
		sendEvent(OmegleEvent.connecting);
		omegle = new Omegle();
		if (mode == OmegleMode.NORMAL) {
			omegle.setTopics(Util.getLikesJson(this));
			Omegle.language = Util.getPrefs(this).getString("language", null);
		}
		Omegle.noResponseTicks = AutoOmegleApplication.nrTimeout;
		try {
			if (serverIndex >= SERVERS.length) {
				serverIndex = 0;
			}
			Omegle.server = SERVERS[serverIndex];
			Omegle.checkServer();
			session = omegle.openSession(mode, interests, new ChatListener());
			getApp().incrementTotalChats();
		} catch (OmegleException e) {
			closeSession();
			sendEvent(OmegleEvent.timeout);
			serverIndex++;
			e.printStackTrace();
		}
	}

	public void startReconnect() {
		System.out.println("Reconnecting..");
		if (Util.isAutoReconnect(this)) {
			scheduleReconnect();
		}
	}

	private void scheduleReconnect() {
		if (!reconnecting) {
			reconnecting = true;
			reconnectTimer = new Timer();
			// Ticks every second starting now. Ticks 1–3 raise reconnectAttempts to 1, 2 and 3,
			// giving "Reconnecting in 3/2/1 seconds". The fourth tick, about 3 s in, finds it
			// above 2 and calls retryConnect.
			reconnectTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					if (reconnectAttempts > 2) {
						retryConnect();
					} else {
						reconnectAttempts++;
						reconnectHandler.obtainMessage(reconnectAttempts).sendToTarget();
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * Created with the service's main-thread looper, so countdown broadcasts leave the timer
	 * thread; msg.what is the attempt number.
	 */
	public Handler reconnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setReconnecting("Reconnecting in " + (4 - msg.what) + " seconds");
		}
	};

	int reconnectAttempts = 0;

	protected void setReconnecting(String status) {
		broadcastEvent(OmegleEvent.reconnecting, status);
	}

	/**
	 * Runs on the timer thread. Stopping first resets the flag and counter so a later disconnect
	 * can start a new countdown; a disconnected state, as set by cancelReconnecting, skips the
	 * connect.
	 */
	protected void retryConnect() {
		stopReconnectTimer();
		if (state != OmegleEvent.disconnected) {
			connect(mode, interests);
		}
	}

	/**
	 * Synchronized since both the timer thread and other callers reach it; reconnectTimer must be
	 * non-null.
	 */
	synchronized public void stopReconnectTimer() {
		reconnecting = false;
		reconnectAttempts = 0;
		reconnectTimer.cancel();
	}

	/**
	 * Only detaches the listener and forgets the session; nothing is sent to the server.
	 */
	public void closeSession() {
		if (session != null) {
			session.removeListener();
			session = null;
		}
	}

	public void onDestroy() {
		resetState();
		super.onDestroy();
		System.out.println("On Destroying..");
	}

	public void resetState() {
		// A running countdown would connect again once the service is shut down or destroyed.
		if (reconnectTimer != null) {
			stopReconnectTimer();
		}
		state = OmegleEvent.idle;
		lastMessage = null;
		closeSession();
	}

	public void shutdown() {
		System.out.println("On Stopping myself..");
		resetState();
		stopSelf();
	}

	/**
	 * Appends extra to the event's text, e.g. commonLikes with " music,art" gives "You both like:
	 * music,art"; events with no case start from an empty string, which broadcastEvent never
	 * notifies.
	 */
	public String getEventMessage(OmegleEvent event, String extra) {
		String message = "";
		switch (event) {
		case waiting:
			message = "Waiting ...";
			break;
		case connected:
			message = "Stranger connected";
			break;
		case disconnected:
			message = "Disconnected ";
			break;
		case typing:
		case spyTyping:
			message = "typing...";
			break;
		case stoppedTyping:
		case spyStoppedTyping:
			message = "Stopped typing";
			break;
		case strangerDisconnected:
			message = "Stranger Disconnected";
			break;
		case recaptchaRejected:
			message = "Recaptcha Rejected";
			break;
		case noresponse:
			message = "Disconnected. No Response for " + Util.getPrefs(this).getInt("nrtimeout", 15) + " mins";
			break;
		case stopCommonLikes:
			message = "Omegle couldn't find anyone who shares interests with you, so this stranger is completely random. Try adding more interests!";
			break;
		case connecting:
			message = "Connecting...";
			break;
		case timeout:
			message = "Omegle server is overloaded or may be down. We will try to connect to alternate servers the next time you connect. Please check the omegle.com site in browser for status";
			break;
		case commonLikes:
			message = "You both like:";
			break;
		case question:
			// Falls through to default, giving "Q: " plus the question.
			message = "Q: ";
		default:
			break;
		}
		if (extra != null) {
			message += extra;
		}
		return message;
	}

	public AutoOmegleApplication getApp() {
		return (AutoOmegleApplication) getApplication();
	}

	private void sendEvent(OmegleEvent event) {
		broadcastEvent(event, getEventMessage(event, null));
	}

	private void broadcastEvent(OmegleEvent event, String message) {
		// These three are dropped before they can change state or lastMessage.
		if (event == OmegleEvent.statusInfo || event == OmegleEvent.messageSent || event == OmegleEvent.identDigests) {
			return;
		}

		state = event;
		lastMessage = message;
		if (shouldNotify() && message != null && !message.isEmpty()) {
			Util.showNotificationWithSound(this, getString(R.string.app_name), message, event == OmegleEvent.gotMessage, null);
		}

		Intent intent = new Intent("myomegle");
		// Receivers get the ordinal, so they must decode it with the same OmegleEvent order.
		intent.putExtra("event", event.ordinal());
		intent.putExtra("message", message);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	class ChatListener extends OmegleEventAdaptor {

		// spy mode message: prefixed with the stranger's name
		@Override
		public void spyMessage(OmegleSession session, OmegleSpyStranger stranger, String message) {
			super.spyMessage(session, stranger, message);
			// A name A_B sending "hi" gives "A B: hi"; going through chatMessage saves, counts and
			// spam-checks spy messages too.
			chatMessage(session, stranger.name().replace('_', ' ') + ": " + message);
		}

		// spy mode disconnect
		@Override
		public void spyDisconnected(OmegleSession session, OmegleSpyStranger stranger) {
			super.spyDisconnected(session, stranger);
			disconnect(stranger.name().replace('_', ' '));
			System.out.println("Spy Disconnected..");
		}

		// incoming message
		@Override
		public void chatMessage(OmegleSession session, String message) {
			// Blank messages are neither saved nor counted.
			if (message != null && message.trim().length() > 0) {
				saveMessage(new com.bt.myomegle.backend.Message(message, com.bt.myomegle.backend.Message.Type.IN, Util.getCurrentTime()));
				recordStat(StatsType.RECEIVED);
				messageCount++;
				broadcastEvent(OmegleEvent.gotMessage, message);

				// check spam
				String spamReason = Util.checkSpam(ChatService.this, message, messageCount);
				if (spamReason != null) {
					recordStat(StatsType.SPAM);
					disconnect(spamReason);
				}
			}
		}

		/**
		 * Messages received in the current chat; reset when a stranger connects.
		 */
		int messageCount;
		public void resetCount() {
			messageCount = 0;
		}

		// stranger connected
		@Override
		public void chatConnected(OmegleSession session) {
			disconnectReason = null;
			String openingLine = Util.getGreeting(getApplicationContext());
			resetCount();

			try {
				// A greeting, unless in SPY_QUESTION mode or empty, is saved as OUT, counted as
				// sent and broadcast as gotMessage so it shows with the conversation.
				if (mode != OmegleMode.SPY_QUESTION && !openingLine.isEmpty()) {
					session.send(openingLine, false);
					saveMessage(new com.bt.myomegle.backend.Message(openingLine, com.bt.myomegle.backend.Message.Type.OUT, Util.getCurrentTime()));
					recordStat(StatsType.SENT);
					broadcastEvent(OmegleEvent.gotMessage, openingLine);
				}
			} catch (OmegleException e) {
				e.printStackTrace();
			}
		}

		// recaptcha required
		@Override
		public void recaptchaRequired(OmegleSession session, Map<String, Object> props) {
			// The first key of props, in the map's iteration order, is forwarded as the recaptcha
			// image.
			String image = props.keySet().toArray(new String[0])[0];
			broadcastEvent(OmegleEvent.recaptchaRequired, image);
		}

		// any other event
		@Override
		public void eventReceived(OmegleSession session, OmegleEvent event, JSONArray args) {
			String message = null;
			switch (event) {
			// Cases fall through: disconnected shows the stored reason, then reconnects (only with a
			// reason: a null one is the user's own stop) and closes; strangerDisconnected
			// reconnects and closes; noresponse only closes.
			case disconnected:
				message = disconnectReason;
				if (message == null) {
					closeSession();
					break;
				}
			case strangerDisconnected:
				startReconnect();
			case noresponse:
				closeSession();
				break;
			case spyTyping:
			case spyStoppedTyping:
				try {
					// With args[1] = "X", spyTyping shows "typing...: X".
					message = ": " + args.getString(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case stopCommonLikes:
				if (session != null && session.isActive()) {
					try {
						session.acceptRandom();
					} catch (OmegleException e) {
						e.printStackTrace();
					}
				}
				break;
			case commonLikes:
				String params = null;
				try {
					JSONArray arr = args.optJSONArray(1);
					// join quotes strings, so ["music","art"] joins to "music","art" with quotes,
					// which the replaceAll turns into " music,art".
					params = arr.join(",");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (params != null) {
					message = " " + params.replaceAll("\"", "");
				}
				break;
			case question:
				message = args.optString(1);
				break;
			case statusInfo:
				try {
					// Only the count is saved; broadcastEvent then drops statusInfo. Any exception
					// is caught so a malformed payload is ignored.
					int strangerscount = args.getJSONObject(1).getInt("count");
					Util.getPrefs(ChatService.this).edit().putInt("strangerscount", strangerscount).apply();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			default:
				break;
			}
			// These two are broadcast by chatMessage and recaptchaRequired with their own text
			// instead.
			if (event != OmegleEvent.gotMessage && event != OmegleEvent.recaptchaRequired) {
				broadcastEvent(event, getEventMessage(event, message));
			}
		}
	}

	public boolean shouldNotify() {
		return !getApp().isVisible();
	}

	public void cancelNotifications() {
		if (notificationManager != null) {
			notificationManager.cancelAll();
		}
	}
}
