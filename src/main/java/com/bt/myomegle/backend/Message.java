package com.bt.myomegle.backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One chat or room message. The type's ordinal is what the chat store keeps in its "type" column.
 */
public class Message {
    public enum Type {IN, OUT, MESSAGE}

    public String message;
    public Type type;
    public String time;
    public String room;
    private String userid;

    public Message() {
    }

    public Message(String message, Type type, String time) {
        this.message = message;
        this.type = type;
        this.time = time;
    }

    public Message(JSONObject json) {
        this(json.optString("message"), Type.valueOf(json.optString("type", Type.MESSAGE.name())),
                json.optString("time"));
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject().put("message", message).put("type", type.name()).put("time", time);
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    /**
     * One line of an exported chat log, e.g. "[10:02] You: hi".
     */
    @Override
    public String toString() {
        return "[" + time + "] " + (type == Type.OUT ? "You" : type == Type.IN ? "Stranger" : "") + (type == Type.MESSAGE ? "" : ": ") + message + "\n";
    }
}
