/*
 * Shared backend contract: Context setup, saving a map to a named table, and the Callback for
 * asynchronous results.
 */
package com.bt.myomegle.backend;

import android.content.Context;

import java.util.Map;

public interface BackendInterface {
    void init(Context cx);
    void saveToTable(String table, Map value, BackendInterface.Callback<Map> callback);

    interface Callback<K> {
        void onSuccess(K result);

        void onError(BackendError error);
    }
}
