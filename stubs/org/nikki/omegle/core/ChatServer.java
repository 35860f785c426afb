// Stand-in for the Omegle chat server (not to be had here): pairs the sessions of this process
// that ask for the same language, by shared interests first, relays messages and typing, and ends
// chats, also when a stranger stays silent too long.
package org.nikki.omegle.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatServer {
	private static final List<OmegleSession> waiting = new ArrayList<OmegleSession>();
	private static final List<OmegleSession> online = new ArrayList<OmegleSession>();
	/** Ends chats whose stranger stays silent. */
	static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "omegle-noresponse");
		t.setDaemon(true);
		return t;
	});

	/** A spy chat: the asker watches two strangers discuss the question. */
	static class SpyChat {
		OmegleSession asker;
		OmegleSession[] spies = new OmegleSession[2];
	}

	public static boolean isUp(String host) {
		// Only checks that a host name was given; no server is contacted, so any non-empty host
		// counts as up.
		return host != null && !host.isEmpty();
	}

	public static synchronized void join(OmegleSession s) {
		online.add(s);
		s.emit(OmegleEvent.waiting);
		try {
			s.emit(OmegleEvent.statusInfo, new JSONObject().put("count", online.size()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		waiting.add(s);
		if (s.mode == OmegleMode.NORMAL) {
			matchNormal(s);
		} else {
			matchSpy();
		}
	}

	/** Two normal sessions meet only when they asked for the same language (or both for none). */
	private static boolean canMeet(OmegleSession s, OmegleSession w) {
		return w != s && w.mode == OmegleMode.NORMAL && Objects.equals(w.language, s.language);
	}

	private static void matchNormal(OmegleSession s) {
		for (OmegleSession w : waiting) {
			if (canMeet(s, w)) {
				List<String> common = new ArrayList<String>(w.topics);
				common.retainAll(s.topics);
				if (!common.isEmpty()) {
					pair(s, w, common);
					return;
				}
			}
		}
		for (OmegleSession w : waiting) {
			if (canMeet(s, w)) {
				if (s.random && w.random) {
					pair(s, w, null);
					return;
				}
				// Somebody is there but shares no interest: each side that wants one is told.
				tellNoCommonLikes(s);
				tellNoCommonLikes(w);
			}
		}
	}

	private static void tellNoCommonLikes(OmegleSession s) {
		if (!s.random && !s.toldNoCommonLikes) {
			s.toldNoCommonLikes = true;
			s.emit(OmegleEvent.stopCommonLikes);
		}
	}

	private static void pair(OmegleSession a, OmegleSession b, List<String> common) {
		waiting.remove(a);
		waiting.remove(b);
		a.peer = b;
		b.peer = a;
		for (OmegleSession s : new OmegleSession[] { a, b }) {
			s.emit(OmegleEvent.connected);
			if (common != null) {
				s.emit(OmegleEvent.commonLikes, new JSONArray(common));
			}
		}
	}

	private static void matchSpy() {
		OmegleSession asker = null;
		List<OmegleSession> spies = new ArrayList<OmegleSession>();
		for (OmegleSession w : waiting) {
			if (w.mode == OmegleMode.SPY_QUESTION && asker == null) {
				asker = w;
			} else if (w.mode == OmegleMode.SPY && spies.size() < 2) {
				spies.add(w);
			}
		}
		if (asker == null || spies.size() < 2) {
			return;
		}
		SpyChat chat = new SpyChat();
		chat.asker = asker;
		asker.spyChat = chat;
		waiting.remove(asker);
		asker.emit(OmegleEvent.connected);
		for (int i = 0; i < 2; i++) {
			OmegleSession spy = spies.get(i);
			waiting.remove(spy);
			chat.spies[i] = spy;
			spy.spyChat = chat;
			spy.spyName = OmegleSpyStranger.values()[i];
			spy.emit(OmegleEvent.connected);
			spy.emit(OmegleEvent.question, asker.question);
		}
	}

	static synchronized void acceptRandom(OmegleSession s) {
		s.random = true;
		if (waiting.contains(s)) {
			matchNormal(s);
		}
	}

	static synchronized void send(OmegleSession from, String text) {
		if (!from.active) {
			throw new OmegleException("Not connected");
		}
		if (from.peer != null) {
			from.peer.emit(OmegleEvent.gotMessage, text);
		} else if (from.spyChat != null && from.spyName != null) {
			other(from).emit(OmegleEvent.gotMessage, text);
			from.spyChat.asker.emit(OmegleEvent.spyMessage, from.spyName, text);
		} else {
			throw new OmegleException(from.spyChat != null ? "The question's asker only watches"
					: "No stranger yet");
		}
	}

	static synchronized void typing(OmegleSession from, boolean typing) {
		if (from.peer != null) {
			from.peer.emit(typing ? OmegleEvent.typing : OmegleEvent.stoppedTyping);
		} else if (from.spyChat != null && from.spyName != null) {
			other(from).emit(typing ? OmegleEvent.typing : OmegleEvent.stoppedTyping);
			from.spyChat.asker.emit(typing ? OmegleEvent.spyTyping : OmegleEvent.spyStoppedTyping,
					from.spyName.name().replace('_', ' '));
		}
	}

	static synchronized void leave(OmegleSession s) {
		if (!s.active) {
			return;
		}
		end(s);
		if (s.peer != null) {
			end(s.peer);
			s.peer.emit(OmegleEvent.strangerDisconnected);
		} else if (s.spyChat != null) {
			SpyChat chat = s.spyChat;
			for (OmegleSession spy : chat.spies) {
				if (spy != s && spy.active) {
					end(spy);
					spy.emit(OmegleEvent.strangerDisconnected);
				}
			}
			if (chat.asker != s && chat.asker.active) {
				end(chat.asker);
				chat.asker.emit(OmegleEvent.spyDisconnected, s.spyName);
			}
		}
	}

	/** The stranger said nothing for the session's no-response ticks: the chat ends. */
	static synchronized void noResponse(OmegleSession s) {
		if (s.active) {
			leave(s);
			s.emit(OmegleEvent.noresponse);
		}
	}

	private static void end(OmegleSession s) {
		s.active = false;
		s.waitForStranger(false);
		waiting.remove(s);
		online.remove(s);
	}

	private static OmegleSession other(OmegleSession spy) {
		return spy.spyChat.spies[spy.spyName.ordinal() == 0 ? 1 : 0];
	}
}
