/*
 * Reports a check's outcome as a single success flag, nothing more.
 */
package com.fenmevo.callback;

public interface CheckCallback {
    void onChecked(boolean isSuccess);
}
