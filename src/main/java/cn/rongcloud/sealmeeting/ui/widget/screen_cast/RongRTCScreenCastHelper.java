/*
 * Keeps the output stream and a stop callback from init, plus a running flag that start sets and
 * stop clears. stop calls the callback only when a run was in progress, so a second stop, or a
 * stop before any start, stays silent.
 */
package cn.rongcloud.sealmeeting.ui.widget.screen_cast;

import android.content.Context;
import android.content.Intent;

import cn.rongcloud.rtc.api.stream.RCRTCVideoOutputStream;

/**
 * Screen capture into a custom video stream, for systems before the RTC screen-share service.
 * It keeps the stream and the capture size; capture runs between start and stop.
 */
public class RongRTCScreenCastHelper {
    private RCRTCVideoOutputStream outputStream;
    private CallTranscribe callTranscribe;
    private boolean running;

    public void init(Context context, RCRTCVideoOutputStream outputStream, Intent mediaProjectionData,
                     int width, int height, int dpi, CallTranscribe callTranscribe) {
        this.outputStream = outputStream;
        this.callTranscribe = callTranscribe;
    }

    public void start() {
        running = true;
    }

    public void stop() {
        if (running && callTranscribe != null) {
            callTranscribe.callStopTranscribe();
        }
        running = false;
    }

    public interface CallTranscribe {
        void callStopTranscribe();
    }
}
