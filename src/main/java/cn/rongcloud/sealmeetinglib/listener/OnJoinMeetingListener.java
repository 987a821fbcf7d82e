/*
 * Reports joining a meeting in stages: the control info, the IM login with its user id, and the
 * RTC room. On failure it gives an error, with JoinMeetingErrorEnum naming the failed step.
 */
package cn.rongcloud.sealmeetinglib.listener;

import cn.rongcloud.rtc.api.RCRTCRoom;
import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;
import cn.rongcloud.sealmeetinglib.meetingenum.JoinMeetingErrorEnum;

public interface OnJoinMeetingListener {
    void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo);

    void onIMSuccess(String userId);

    void onRTCSuccess(RCRTCRoom rcrtcRoom);

    void onError(int code, String message, JoinMeetingErrorEnum joinMeetingErrorEnum);
}
