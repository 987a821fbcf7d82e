/*
 * Result of publishing a custom stream: success carries nothing, failure carries an RTC error
 * code.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface IPublishCustomStreamCallBack {
    void onSuccess();

    void onError(RTCErrorCode code);
}
