/*
 * Both message and user backends resolve to the one shared FirebaseAdapter singleton.
 */
package com.bt.myomegle.backend;

public class BackendFactory {
    public static BackendMessageInterface getMessageBackend() {
        return FirebaseAdapter.getInstance();
    }

    public static BackendUserInterface getUserBackend() {
        return FirebaseAdapter.getInstance();
    }
}
