// Stand-in for the Omegle client library (not served): a listener whose callbacks do nothing
// until overridden. Events with a callback of their own reach only it; connected reaches chatConnected,
// then eventReceived; every other event reaches eventReceived.
package org.nikki.omegle.event;

import java.util.Map;

import org.json.JSONArray;
import org.nikki.omegle.core.OmegleEvent;
import org.nikki.omegle.core.OmegleSession;
import org.nikki.omegle.core.OmegleSpyStranger;

public class OmegleEventAdaptor {
	/** A spy stranger's message. */
	public void spyMessage(OmegleSession session, OmegleSpyStranger stranger, String message) {
	}

	/** A spy stranger left. */
	public void spyDisconnected(OmegleSession session, OmegleSpyStranger stranger) {
	}

	/** The stranger's message. */
	public void chatMessage(OmegleSession session, String message) {
	}

	/** A stranger connected. */
	public void chatConnected(OmegleSession session) {
	}

	/** The server asks for a recaptcha; the key is the map's first key. */
	public void recaptchaRequired(OmegleSession session, Map<String, Object> props) {
	}

	/** Any other event, with the server's arguments: [name, arg...]. */
	public void eventReceived(OmegleSession session, OmegleEvent event, JSONArray args) {
	}
}
