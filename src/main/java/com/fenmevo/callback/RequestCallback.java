/*
 * Reports a request's outcome as a data string or error message.
 */
package com.fenmevo.callback;

public interface RequestCallback {
    void onSuccess(String data);
    void onError(String error);
}
