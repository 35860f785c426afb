package com.bt.myomegle.backend;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;

/**
 * The registration result is only printed to standard output, and nothing else is notified.
 */
class BackendlessAdapter$4 implements AsyncCallback<Void> {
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
