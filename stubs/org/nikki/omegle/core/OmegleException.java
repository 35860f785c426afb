// Stand-in for the Omegle client library (not served): a failed call to the chat server.
package org.nikki.omegle.core;

public class OmegleException extends RuntimeException {
	public OmegleException(String message) {
		super(message);
	}
}
