/*
 * Declared abstract with concrete bodies, so it is used only through a subclass, which may
 * override just one step. Failure carries an RTC error code.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

/**
 * Result of taking a custom stream off the room; each step is empty so a caller overrides only
 * what it needs.
 */
public abstract class IUnPublishCustomStreamCallBack {
    public void unPublishSuccess() {
    }

    public void unPublishError(RTCErrorCode code) {
    }
}
