/*
 * Single-method progress listener that takes an int percent for media transfers.
 */
package io.rongcloud.moment.lib.net.callback;

/**
 * Progress of a media transfer in percent, as the SDK reports it to the screens.
 */
public interface UploadProgressListener {

    void onProgress(int progress);
}
