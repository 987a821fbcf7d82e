/*
 * Reports a download's outcome as a data string or error message.
 */
package com.fenmevo.callback;

public interface DownloadCallback {
    void onSuccess(String data);
    void onError(String error);
}
