// Stand-in for the Omegle client library (not served): the chat modes.
package org.nikki.omegle.core;

public enum OmegleMode {
	NORMAL, SPY, SPY_QUESTION
}
