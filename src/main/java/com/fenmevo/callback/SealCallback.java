/*
 * Reports a seal operation's outcome as data or an error message.
 */
package com.fenmevo.callback;

public interface SealCallback {
    void onSuccess(String data);
    void onError(String error);
}
