package com.bt.myomegle;

import com.bt.myomegle.util.IConstants;

import org.json.JSONArray;
import org.nikki.omegle.Omegle;
import org.nikki.omegle.core.OmegleEvent;
import org.nikki.omegle.core.OmegleMode;
import org.nikki.omegle.core.OmegleSession;
import org.nikki.omegle.core.OmegleSpyStranger;
import org.nikki.omegle.event.OmegleEventAdaptor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Another user: a second session of the Omegle library, which records what it hears.
 */
public class Stranger extends OmegleEventAdaptor {
    public final List<String> heard = new CopyOnWriteArrayList<String>();
    public final OmegleSession session;

    public Stranger(OmegleMode mode, String question, String topicsJson) {
        this(mode, question, topicsJson, null);
    }

    /** A user who asked for the language. */
    public Stranger(String language) {
        this(OmegleMode.NORMAL, null, null, language);
    }

    private Stranger(OmegleMode mode, String question, String topicsJson, String language) {
        if (Omegle.server == null) {
            Omegle.server = IConstants.SERVERS[0];
        }
        // Another phone: its own language, and the app's default wait of 30 minutes in 10 s ticks.
        Omegle.language = language;
        Omegle.noResponseTicks = 180;
        Omegle omegle = new Omegle();
        omegle.setTopics(topicsJson);
        session = omegle.openSession(mode, question, this);
    }

    public Stranger() {
        this(OmegleMode.NORMAL, null, null);
    }

    @Override
    public void chatMessage(OmegleSession session, String message) {
        heard.add("message:" + message);
    }

    @Override
    public void spyMessage(OmegleSession session, OmegleSpyStranger stranger, String message) {
        heard.add(stranger.name() + ":" + message);
    }

    @Override
    public void eventReceived(OmegleSession session, OmegleEvent event, JSONArray args) {
        heard.add(event.name() + (args.length() > 1 ? ":" + args.opt(1) : ""));
        // Like the app, it takes a random stranger when nobody shares an interest.
        if (event == OmegleEvent.stopCommonLikes) {
            session.acceptRandom();
        }
    }

    public boolean heard(String what) {
        return heard.contains(what);
    }

    @Override
    public String toString() {
        return "stranger who heard " + heard;
    }
}
