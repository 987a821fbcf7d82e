/*
 * Reports a certificate operation's outcome as data or an error message.
 */
package com.fenmevo.callback;

public interface CertCallback {
    void onSuccess(String data);
    void onError(String error);
}
