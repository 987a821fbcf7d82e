/*
 * Reports an upload's outcome as a data string or error message.
 */
package com.fenmevo.callback;

public interface UploadCallback {
    void onSuccess(String data);
    void onError(String error);
}
