/*
 * Result of cancelling a stream subscription: nothing on success, an RTC error code on failure.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IUnSubscribeStreamCallBack {
    void unSubscribeSuccess();

    void unSubscribeFail(RTCErrorCode code);
}
