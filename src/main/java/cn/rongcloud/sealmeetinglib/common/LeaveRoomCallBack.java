/*
 * Result of leaving an RTC room: nothing on success, an RTC error code on failure.
 */
package cn.rongcloud.sealmeetinglib.common;

import cn.rongcloud.rtc.base.RTCErrorCode;

public interface LeaveRoomCallBack {
    void leaveSuccess();

    void leaveFail(RTCErrorCode code);
}
