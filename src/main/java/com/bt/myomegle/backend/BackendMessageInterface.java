/*
 * Message backend: paged room fetches, config fetches and message saves report through Callback,
 * while sendPush publishes JSON to a channel without one.
 */
package com.bt.myomegle.backend;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public interface BackendMessageInterface extends BackendInterface {
    void fetchMessages(int offset, int count, String room, Callback<List<Message>> callback);
    void fetchConfig(Callback<Map> callback);
    void saveMessage(Message mgs, Callback<Message> callback);
    void sendPush(String channel, JSONObject data);
}
