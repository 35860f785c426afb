/*
 * Implements both backend interfaces on Firebase. Users and messages live under the users and
 * messages nodes of the Realtime Database, config comes from Remote Config, and pushes are posted
 * over HTTP to FCM on a topic named after the channel. Reads use single-value listeners, so each
 * callback fires once per call rather than on later changes. sendPush runs postToFcm on an
 * AsyncTask; postToFcm builds the FCM envelope and post performs the HTTP exchange. The single
 * instance is created when the class loads and is shared through getInstance.
 */
package com.bt.myomegle.backend;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * FirebaseAdapter
 */
public class FirebaseAdapter implements BackendMessageInterface, BackendUserInterface {

    /**
     * Eagerly created singleton that BackendFactory returns for both backend interfaces.
     */
    static final FirebaseAdapter INSTANCE = new FirebaseAdapter();

    public static FirebaseAdapter getInstance() {
        return INSTANCE;
    }

    private FirebaseAdapter() {

    }

    @Override
    public void saveUser(User user, Callback<User> callback) {
        // push() creates a child under a newly generated key, so each call adds a record rather
        // than updating an existing user.
        FirebaseDatabase.getInstance().getReference().child("users").push().setValue(user);

        //TODO - return result on completion
    }

    @Override
    public void fetchUser(String userId, Callback<User> callback) {

        // The callback is used without a null check. The snapshot holds the matching users; the
        // first is passed on, and no match is an error.
        FirebaseDatabase.getInstance().getReference().child("users").orderByChild("userId").startAt(userId).endAt(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // startAt and endAt with the same value restrict the query to an exact userId
                // match. Children are mapped onto User by field name, so the database key is
                // userId, not the lower-case userid used by toMap.
                for (DataSnapshot c : dataSnapshot.getChildren()) {
                    User user = c.getValue(User.class);
                    System.out.println("USER: " + user);
                    callback.onSuccess(user);
                    return;
                }
                callback.onError(new BackendError("User not found"));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                callback.onError(new BackendError(databaseError.getMessage()));
            }
        });

    }

    @Override
    public void init(Context cx) {
        // Initializes the default Firebase app with the given context.
        FirebaseApp.initializeApp(cx);
    }

    @Override
    public void fetchConfig(final Callback<Map> callback) {
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        firebaseRemoteConfig.fetch().addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // activateFetched makes the values just fetched visible to the getters below
                // before they are read.
                firebaseRemoteConfig.activateFetched();
                String prefix = "AN";
                // Only keys beginning with AN are collected.
                Set<String> configKeys = firebaseRemoteConfig.getKeysByPrefix(prefix);
                Map result = new HashMap(configKeys.size());

                for (String k : configKeys) {
                    // strip the prefix and the separator that follows it
                    String newKey = k.substring(3);
                    // Three keys get typed values: showad becomes a Boolean, and versioncode and
                    // update become Integers narrowed from long; every other key stays a string.
                    // For example, a key whose text after its first three characters is
                    // versioncode, with value 42, is stored as the Integer 42 under versioncode.
                    if ("showad".equals(newKey)) {
                        result.put(newKey, firebaseRemoteConfig.getBoolean(k));
                    } else if ("versioncode".equals(newKey)) {
                        result.put(newKey, (int) firebaseRemoteConfig.getLong(k));
                    } else if ("update".equals(newKey)) {
                        result.put(newKey, (int) firebaseRemoteConfig.getLong(k));
                    } else {
                        result.put(newKey, firebaseRemoteConfig.getString(k));
                    }
                }

                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    @Override
    public void saveToTable(String table, Map value, Callback<Map> callback) {

    }

    public void setTopicSubscription(Context cx, String topic, boolean subscribe) {
        // A null topic is ignored; otherwise this device joins or leaves the FCM topic.
        if (topic != null) {
            if (subscribe) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
        }
    }

    @Override
    public void fetchMessages(int offset, int count, String room, final Callback<List<Message>> callback) {
        // The callback must be non-null because it is called without a check. The query has no
        // offset, so the first offset + count children are asked for and the first offset skipped.
        FirebaseDatabase.getInstance().getReference().child("messages").orderByChild("room")
                .startAt(room)
                .endAt(room)
                .limitToFirst(offset + count)
                .addListenerForSingleValueEvent(
                        new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // startAt and endAt with the same room keep only children whose
                                // room matches exactly.
                                ArrayList<Message> messages = new ArrayList<>();
                                // One Message is added per child past the offset, in snapshot order.
                                int index = 0;
                                for (DataSnapshot c : dataSnapshot.getChildren()) {
                                    // With offset 20 and count 10, up to 30 children are read and
                                    // the first 20 are skipped, which leaves at most 10 messages.
                                    if (index++ >= offset) {
                                        messages.add(c.getValue(Message.class));
                                    }
                                }
                                callback.onSuccess(messages);
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                                callback.onError(new BackendError(databaseError.getMessage()));
                            }
                        }
                );
    }

    @Override
    public void sendPush(final String channel, final JSONObject data) {

        // The HTTP post runs in AsyncTask's background thread because Android forbids network
        // calls on the main thread. The response is only printed and null is returned, so nothing
        // reaches the caller.
        AsyncTask<String, Void, String> asyncTask = new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... objects) {
                String response = postToFcm(channel, data);
                System.out.println("Response :" + response);
                return null;
            }
        };

        // The string argument is not read by doInBackground; channel and data come from the
        // captured final parameters.
        asyncTask.execute("");

    }


    /**
     * Returns the trimmed response body, or null when building the JSON, the URL or the request
     * fails; errors are printed, not thrown. For channel lobby the body is
     * {"to":"/topics/lobby","data":{...}}.
     */
    public String postToFcm(String channel, JSONObject data) {
        URL url;
        String reqOutput = null;
        JSONObject fcmMessage = new JSONObject();
        try {
            // The push goes to the room's topic, which the room's devices subscribe to.
            fcmMessage.put("to", "/topics/" + channel);
            fcmMessage.put("data", data);
            // The fcm.url system property overrides the endpoint; otherwise the FCM send URL is
            // used.
            url = new URL(System.getProperty("fcm.url", "https://fcm.googleapis.com/fcm/send"));
            reqOutput = post(url, fcmMessage.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return reqOutput;

    }

    /**
     * Sends body as JSON with an authorization header and returns the reply with its lines joined
     * by newlines and the outer whitespace trimmed. getInputStream throws an IOException on an
     * HTTP error status, and that exception propagates to the caller. The connection is
     * disconnected in the finally block even when writing or reading fails.
     */
    public static String post(URL url, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Content-Type", "application/json");
        conn.setRequestProperty("Authorization", "key=YOUR_FCM_SERVER_KEY");
        conn.setDoOutput(true);
        String line;
        StringBuilder response = new StringBuilder();
        try {
            OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
            writer.write(body);
            writer.close();

            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            try {
                while ((line = reader.readLine()) != null) {
                    response.append(line).append("\n");
                }
            } finally {
                reader.close();
            }
        } finally {
            conn.disconnect();
        }
        return response.toString().trim();
    }

    @Override
    public void saveMessage(Message mgs, Callback<Message> callback) {
        // push() appends the message under a newly generated key.
        FirebaseDatabase.getInstance().getReference().child("messages")
                .push().setValue(mgs);
    }
}
