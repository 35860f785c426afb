/*
 * Failure passed to Callback.onError; each constructor sets either the message or the exception
 * and leaves the other null.
 */
package com.bt.myomegle.backend;

public class BackendError {
    public Exception exception;
    public String message;

    public BackendError(String message) {
        this.message = message;
    }

    public BackendError(Exception ex) {
        this.exception = ex;
    }
}
