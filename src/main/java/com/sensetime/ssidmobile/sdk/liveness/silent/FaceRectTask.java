/*
 * A TaskCallback, the kind postTask queues for the worker thread. It carries the service and a
 * face Rect, and execute is native.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.graphics.Rect;

public class FaceRectTask implements TaskCallback<STHandler> {

    public final SilentLivenessService server;

    public final Rect faceRect;

    public FaceRectTask(SilentLivenessService server, Rect faceRect) {
        this.server = server;
        this.faceRect = faceRect;
    }

    @Override
    public native void execute(final STHandler handler);
}
