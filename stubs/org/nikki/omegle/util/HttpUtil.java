// Stand-in for the Omegle client library (not served): the recaptcha answer. The in-process
// chat server asks for no recaptcha, so an answer has nowhere to go.
package org.nikki.omegle.util;

import java.io.IOException;

public class HttpUtil {
	public static String submitRecaptcha(String key, String challenge, String response) throws IOException {
		throw new IOException("No recaptcha is pending");
	}
}
