/*
 * Implements both backend interfaces on the Backendless SDK. Users are stored as maps in the
 * anonyuser table, messages in the Message class table, config comes from the last Config row, and
 * pushes are published to a messaging channel. Every call is asynchronous: each AsyncCallback
 * forwards handleResponse to a small named method, and faults are either turned into a
 * BackendError through reportFault or only logged. init has to run first so the SDK knows the
 * application.
 */
package com.bt.myomegle.backend;

import android.content.Context;
import android.util.Log;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.services.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PushPolicyEnum;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backendless Adapter
 */
public class BackendlessAdapter<T> implements BackendMessageInterface, BackendUserInterface {


    /**
     * Private constructor: instances can be created only inside this class.
     */
    private BackendlessAdapter() {

    }

    /**
     * Friends are stored in the friends column as a JSON array string, because toMap holds only
     * the scalar fields; an empty list writes no friends key. For friends a and b the column
     * becomes ["a","b"]. On success the callback gets a User rebuilt from the saved map, and its
     * friends list stays empty because User(Map) does not read that column.
     */
    public void saveUser(User user, final Callback<User> callback) {
        Map map = user.toMap();
        if (!user.friends.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (String u : user.friends) {
                jsonArray.put(u);
            }
            map.put("friends", jsonArray.toString());
        }

        Backendless.Persistence.of("anonyuser").save(map, new AsyncCallback<Map>() {
            public void handleResponse(Map response) {
                onSaved(response);

            }

            public void onSaved(Map user) {
                Log.i("Backendless", "Saved");
                if (callback != null) {
                    callback.onSuccess(new User(user));
                }
            }

            public void handleFault(BackendlessFault fault) {
                // an error has occurred, the error code can be retrieved with fault.getCode()
                Log.e("Backendless", fault.getMessage());
                if (callback != null) {
                    callback.onError(new BackendError(fault.getMessage()));
                }

            }
        });

    }

    public void fetchUser(String userId, final Callback<User> callback) {
        // Single quotes in the id are doubled before it goes inside the quoted where clause, so
        // o'neil becomes userid='o''neil'. A null id becomes the text null.
        BackendlessDataQuery dataQuery = new BackendlessDataQuery("userid='" + String.valueOf(userId).replace("'", "''") + "'");

        Backendless.Persistence.of("anonyuser").find(dataQuery, new AsyncCallback<BackendlessCollection<Map>>() {

            //Found User - convert from map
            @Override
            public void handleResponse(BackendlessCollection<Map> response) {
                onFound(response);
            }

            public void onFound(BackendlessCollection<Map> response) {
                // Only the first match is used. No match, or a null response, is an error; a null
                // callback hears nothing.
                if (response != null && response.getTotalObjects() > 0 && callback != null) {
                    Map p = response.getData().get(0);
                    User user = new User(p);
                    // A missing friends column is read as an empty JSON array, which gives an
                    // empty list.
                    String friends = (String) p.get("friends");
                    if (friends == null) {
                        friends = "[]";
                    }
                    // A malformed friends string makes JSONArray throw; the caller then gets the
                    // JSONException wrapped in a BackendError instead of a user.
                    try {
                        JSONArray jsonArray = new JSONArray(friends);
                        ArrayList<String> friendlist = new ArrayList<String>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            friendlist.add(jsonArray.getString(i));
                        }
                        user.friends = friendlist;

                        callback.onSuccess(user);

                    } catch (JSONException ex) {
                        callback.onError(new BackendError(ex));
                    }
                } else if (callback != null) {
                    callback.onError(new BackendError("User not found"));
                }

            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.e("Backendless", "Error in finding user");
                reportFault(fault, callback);

            }
        });

    }

    /**
     * Shared fault path: wraps the fault's message in a BackendError and skips a null callback.
     */
    void reportFault(BackendlessFault fault, Callback callback) {
        if (callback != null) {
            callback.onError(new BackendError(fault.getMessage()));
        }
    }

    /**
     * Registers the application with the Backendless SDK before any Persistence or Messaging call
     * in this class.
     */
    public void init(Context context) {
        Backendless.initApp(context, "YOUR_BACKENDLESS_APP_ID",
                "YOUR_BACKENDLESS_SECRET_KEY",
                "v1");
    }

    public void fetchConfig(final Callback<Map> callback) {
        // findLast yields the last object of the Config table as a map, which is passed to the
        // callback unchanged.
        Backendless.Persistence.of("Config").findLast(new AsyncCallback<Map>() {
            public void handleResponse(Map response) {
                onConfig(response);
            }

            public void onConfig(Map response) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                reportFault(fault, callback);

            }
        });
    }

    @Override
    public void fetchMessages(int offset, int count, String mRoom, final Callback<List<Message>> callback) {
        QueryOptions qo = new QueryOptions(offset, count);
        // Results are sorted newest first by the created column and filtered to one room, quoted
        // the same way as in fetchUser; only the current page of the collection reaches the
        // callback.
        qo.addSortByOption("created desc");
        BackendlessDataQuery dataQuery = new BackendlessDataQuery(qo);
        dataQuery.setWhereClause("room ='" + String.valueOf(mRoom).replace("'", "''") + "'");
        Backendless.Persistence.of(Message.class).find(dataQuery, new AsyncCallback<BackendlessCollection<Message>>() {
            public void handleResponse(BackendlessCollection<Message> response) {
                onMessages(response);
            }

            public void onMessages(BackendlessCollection<Message> response) {
                if (callback != null) {
                    callback.onSuccess(response.getCurrentPage());
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                reportFault(fault, callback);

            }
        });
    }


    /**
     * Publishes the JSON text with PushPolicyEnum.ONLY, so it is delivered as a push rather than a
     * pub/sub message. The outcome is only logged and no callback exists.
     */
    public void sendPush(String channel, JSONObject object) {
        DeliveryOptions deliveryOptions = new DeliveryOptions();
        deliveryOptions.setPushPolicy(PushPolicyEnum.ONLY);
        deliveryOptions.setPushBroadcast(7);
        Backendless.Messaging.publish(channel, object.toString() /*message*/, new PublishOptions(),
                deliveryOptions, new AsyncCallback<MessageStatus>() {
                    @Override
                    public void handleResponse(MessageStatus response) {
                        onPublished(response);
                    }

                    public void onPublished(MessageStatus messageStatus) {
                        Log.i("Backendless", "Publish MessageStatus: " + messageStatus);
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        Log.e("Backendless", "Error: " + fault);
                    }
                });
    }

    @Override
    public void saveMessage(Message mgs, final Callback<Message> callback) {
        // Stores the message as an object of the Message class table; the result and any fault are
        // only logged.
        Backendless.Persistence.of(Message.class).save(mgs, new AsyncCallback<Message>() {
            public void handleResponse(Message response) {
                onStored(response);
            }

            public void onStored(Message response) {
                Log.i("Backendless", "msg stored");
            }

            public void handleFault(BackendlessFault fault) {
                // an error has occurred, the error code can be retrieved with fault.getCode()
                Log.e("Backendless", "issue n msg " + fault.getMessage());
            }
        });
    }


    @Override
    public void saveToTable(String table, Map value, final Callback<Map> callback) {
        // Saves the map into the named table; the result and any fault are only logged at debug
        // level.
        Backendless.Persistence.of(table).save(value, new AsyncCallback<Map>() {
            public void handleResponse(Map response) {
                onSaved(response);
            }

            public void onSaved(Map response) {
                Log.d("Backendless", "success");
            }

            public void handleFault(BackendlessFault fault) {
                // an error has occurred, the error code can be retrieved with fault.getCode()
                Log.d("Backendless", "fail");
            }
        });
    }

    /**
     * Registration callback that prints success or the fault to standard output.
     */
    static class DeviceRegistrationCallback implements AsyncCallback<Void> {
        public void handleResponse(Void response) {
            onRegistered(response);
        }

        public void onRegistered(Void response) {
            System.out.println("GCM Registered");
        }

        public void handleFault(BackendlessFault fault) {
            System.out.println("GCM Failure: " + fault);
        }
    }
}
