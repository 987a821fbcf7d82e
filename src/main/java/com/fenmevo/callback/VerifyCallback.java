/*
 * Reports verification as a success flag with an error message string.
 */
package com.fenmevo.callback;

public interface VerifyCallback {
    void onResult(boolean isSuccess,String errMsg);
}
