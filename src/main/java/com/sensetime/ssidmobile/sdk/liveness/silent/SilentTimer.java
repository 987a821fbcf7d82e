/*
 * Keeps one shared instance in a static holder class, with a CountDownTimer field and a native
 * method a.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

import android.os.CountDownTimer;

public class SilentTimer {

    public interface TimerTickListener {


    }

    public CountDownTimer timer;

    public static class SingletonHolder {
        public static SilentTimer instance = new SilentTimer();
    }

    public native void a();

}
