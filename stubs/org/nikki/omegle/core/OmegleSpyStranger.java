// Stand-in for the Omegle client library (not served): the two strangers of a spy chat.
package org.nikki.omegle.core;

public enum OmegleSpyStranger {
	Stranger_1, Stranger_2
}
