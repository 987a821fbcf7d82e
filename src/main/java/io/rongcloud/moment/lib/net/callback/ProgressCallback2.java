/*
 * Single-method progress listener that takes an int percent.
 */
package io.rongcloud.moment.lib.net.callback;

/**
 * Progress of a transfer in percent.
 */
public interface ProgressCallback2 {

    void onProgress(int progress);
}
