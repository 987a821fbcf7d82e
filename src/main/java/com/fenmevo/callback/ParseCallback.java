/*
 * Reports a parse's outcome as a data string or error message.
 */
package com.fenmevo.callback;

public interface ParseCallback {
    void onSuccess(String data);
    void onError(String error);
}
