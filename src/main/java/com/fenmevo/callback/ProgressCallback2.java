/*
 * Receives progress updates as current count, total count and a message.
 */
package com.fenmevo.callback;

public interface ProgressCallback2 {
    void onProgress(int current, int total, String message);
}
