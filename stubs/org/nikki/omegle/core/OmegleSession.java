// Stand-in for the Omegle client library (not served): one user's chat on the in-process server.
// Events reach the listener in order on the session's own thread, as the real library's polling
// thread delivers them.
package org.nikki.omegle.core;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.nikki.omegle.Omegle;
import org.nikki.omegle.event.MessageSendCallback;
import org.nikki.omegle.event.OmegleEventAdaptor;

public class OmegleSession {
	final OmegleMode mode;
	final List<String> topics;
	final String question;
	final String language = Omegle.language;
	private final long noResponseTicks = Omegle.noResponseTicks;
	private ScheduledFuture<?> silence;
	private volatile OmegleEventAdaptor listener;
	private final ExecutorService events = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "omegle-events");
		t.setDaemon(true);
		return t;
	});
	volatile boolean active = true;
	boolean random;
	boolean toldNoCommonLikes;
	/** The other user of a normal chat. */
	OmegleSession peer;
	/** The spy chat this session is in. */
	ChatServer.SpyChat spyChat;
	OmegleSpyStranger spyName;
	final String id = Long.toHexString(System.nanoTime());

	public OmegleSession(OmegleMode mode, List<String> topics, String question,
			OmegleEventAdaptor listener) {
		this.mode = mode;
		this.topics = topics;
		this.question = question;
		this.listener = listener;
		this.random = topics.isEmpty();
	}

	/** True from the start until the chat ends. */
	public boolean isActive() {
		return active;
	}

	/** Sends a message to the stranger(s). */
	public void send(String text, boolean unused) {
		ChatServer.send(this, text);
	}

	/** Sends a message and reports the outcome. */
	public void send(String text, MessageSendCallback callback) {
		try {
			send(text, false);
		} catch (OmegleException e) {
			callback.messageSendFailed(this, e);
			return;
		}
		callback.messageSent(this, text);
	}

	public void typing() {
		ChatServer.typing(this, true);
	}

	public void stoppedTyping() {
		ChatServer.typing(this, false);
	}

	/** Stops the events: nothing more reaches the listener. */
	public void removeListener() {
		listener = null;
	}

	/** Takes a random stranger when nobody shares an interest. */
	public void acceptRandom() {
		ChatServer.acceptRandom(this);
	}

	public void disconnect() {
		ChatServer.leave(this);
	}

	/** The session's id, as the recaptcha is asked for it. */
	public String getId() {
		return id;
	}

	/** Restarts the wait for a word from the stranger, or only stops it. */
	void waitForStranger(boolean restart) {
		if (silence != null) {
			silence.cancel(false);
		}
		silence = !restart ? null : ChatServer.timer.schedule(new Runnable() {
			@Override
			public void run() {
				ChatServer.noResponse(OmegleSession.this);
			}
		}, noResponseTicks * Omegle.tickMillis, TimeUnit.MILLISECONDS);
	}

	void emit(final OmegleEvent event, final Object... args) {
		switch (event) {
		case connected:
		case gotMessage:
		case typing:
		case stoppedTyping:
		case spyMessage:
		case spyTyping:
		case spyStoppedTyping:
			waitForStranger(true);
			break;
		default:
		}
		events.execute(new Runnable() {
			@Override
			public void run() {
				OmegleEventAdaptor l = listener;
				if (l == null) {
					return;
				}
				JSONArray json = new JSONArray();
				json.put(event.name());
				for (Object o : args) {
					json.put(o instanceof OmegleSpyStranger ? ((OmegleSpyStranger) o).name() : o);
				}
				switch (event) {
				case gotMessage:
					l.chatMessage(OmegleSession.this, (String) args[0]);
					break;
				case spyMessage:
					l.spyMessage(OmegleSession.this, (OmegleSpyStranger) args[0], (String) args[1]);
					break;
				case spyDisconnected:
					l.spyDisconnected(OmegleSession.this, (OmegleSpyStranger) args[0]);
					break;
				case recaptchaRequired:
					Map<String, Object> props = new HashMap<String, Object>();
					props.put((String) args[0], Collections.emptyMap());
					l.recaptchaRequired(OmegleSession.this, props);
					break;
				case connected:
					l.chatConnected(OmegleSession.this);
					l.eventReceived(OmegleSession.this, event, json);
					break;
				default:
					l.eventReceived(OmegleSession.this, event, json);
				}
			}
		});
	}
}
