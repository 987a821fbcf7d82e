/*
 * One-method callback that a transfer calls to report its percentage done.
 */
package cn.rongcloud.rce.lib.net;

/**
 * Progress of a transfer, 0 to 100.
 */
public interface ProgressCallback {
    void onProgress(int progress);
}
