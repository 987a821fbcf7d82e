/*
 * Result of fetching a meeting's control info: the parsed MeetingControlInfoRepo, or an error code
 * with a message.
 */
package cn.rongcloud.sealmeetinglib.listener;

import cn.rongcloud.sealmeetinglib.bean.repo.MeetingControlInfoRepo;

public interface OnRequestMeetingControlInfo {
    void onSuccess(MeetingControlInfoRepo meetingControlInfoRepo);

    void onError(int code, String msg);
}
