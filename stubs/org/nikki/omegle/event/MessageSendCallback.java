// Stand-in for the Omegle client library (not served): the outcome of a message sent.
package org.nikki.omegle.event;

import org.nikki.omegle.core.OmegleException;
import org.nikki.omegle.core.OmegleSession;

public interface MessageSendCallback {
	void messageSent(OmegleSession session, String message);

	void messageSendFailed(OmegleSession session, OmegleException ex);
}
