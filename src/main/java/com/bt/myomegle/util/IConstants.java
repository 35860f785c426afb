package com.bt.myomegle.util;

/**
 * Constants shared by the chat classes.
 */
public interface IConstants {
    /**
     * The chat front servers, tried in turn when one fails.
     */
    String[] SERVERS = {"front1.omegle.com", "front2.omegle.com", "front3.omegle.com"};
}
