// Stand-in for the Omegle client library (not served): the events the chat server sends.
package org.nikki.omegle.core;

public enum OmegleEvent {
	idle, connecting, waiting, connected, gotMessage, typing, stoppedTyping, strangerDisconnected,
	disconnected, commonLikes, stopCommonLikes, question, spyMessage, spyTyping, spyStoppedTyping,
	spyDisconnected, recaptchaRequired, recaptchaRejected, statusInfo, messageSent, identDigests,
	noresponse, timeout, reconnecting
}
