/*
 * Reports a payment's outcome as a data string or error message.
 */
package com.fenmevo.callback;

public interface PayCallback {
    void onSuccess(String data);
    void onError(String error);
}
