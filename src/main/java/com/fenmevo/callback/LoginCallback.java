/*
 * Reports a login's outcome as the account string or an error.
 */
package com.fenmevo.callback;

public interface LoginCallback {

    void onSuccess(String account);
    void onError(String error);
}
