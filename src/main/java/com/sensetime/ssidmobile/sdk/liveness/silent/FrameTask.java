/*
 * A TaskCallback holding one image frame, its byte array plus width, height and stride, together
 * with its service; execute is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

public class FrameTask implements TaskCallback<STHandler> {

    public final SilentLivenessService server;
    public final byte[] data;
    public final int width;
    public final int height;
    public final int stride;

    /**
     * The array is stored by reference, not copied.
     */
    public FrameTask(SilentLivenessService server, byte[] data, int w, int h, int stride) {
        this.server = server;
        this.data = data;
        this.width = w;
        this.height = h;
        this.stride = stride;
    }

    @Override
    public native void execute(final STHandler handler);
}
