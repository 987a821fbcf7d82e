/*
 * Reports a signing outcome as the signed data or an error.
 */
package com.fenmevo.callback;

public interface SignCallback {
    void onSuccess(String signedData);
    void onError(String error);
}
