// Stand-in for the Omegle client library (not served). Its chat server is replaced too: the
// sessions of every Omegle in this process meet in core.ChatServer, which pairs and relays them.
package org.nikki.omegle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.nikki.omegle.core.ChatServer;
import org.nikki.omegle.core.OmegleException;
import org.nikki.omegle.core.OmegleMode;
import org.nikki.omegle.core.OmegleSession;
import org.nikki.omegle.event.OmegleEventAdaptor;

public class Omegle {
	public static String server;
	public static String language;
	/** Milliseconds per no-response tick. */
	public static int tickMillis = 10000;
	/** The session ends with noresponse after this many ticks without a word from the stranger. */
	public static long noResponseTicks = 180;

	private List<String> topics = new ArrayList<String>();

	/** Checks that the front server answers. */
	public static void checkServer() {
		if (!ChatServer.isUp(server)) {
			throw new OmegleException("No answer from " + server);
		}
	}

	/** The interests as a JSON array, or null for none. */
	public void setTopics(String topicsJson) {
		topics.clear();
		if (topicsJson != null) {
			try {
				JSONArray arr = new JSONArray(topicsJson);
				for (int i = 0; i < arr.length(); i++) {
					topics.add(arr.getString(i).trim().toLowerCase());
				}
			} catch (JSONException e) {
				throw new OmegleException("Bad topics: " + topicsJson);
			}
		}
	}

	/** Starts a session; question is the spy question in SPY_QUESTION mode. */
	public OmegleSession openSession(OmegleMode mode, String question, OmegleEventAdaptor listener) {
		checkServer();
		OmegleSession session = new OmegleSession(mode, mode == OmegleMode.NORMAL ? topics
				: new ArrayList<String>(), question, listener);
		ChatServer.join(session);
		return session;
	}

	/** Releases the client. */
	public void close() {
	}
}
