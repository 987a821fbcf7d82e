/*
 * Reports the outcome of entering an RTC room: the joined room object on success, an RTC error
 * code on failure, and separately the list of joined members.
 */
package cn.rongcloud.sealmeetinglib.common;

import java.util.List;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.rtc.base.RTCErrorCode;
import cn.rongcloud.sealmeetinglib.bean.MemberListUserInfo;

public interface IJoinRTCRoomCallBack {
    void onJoinSuccess(RCRTCRoom rcrtcRoom);

    void onJoinFail(RTCErrorCode code);

    void onJoinedMemberList(List<MemberListUserInfo> members);
}
