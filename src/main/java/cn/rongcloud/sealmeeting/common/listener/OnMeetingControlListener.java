/*
 * The member screen implements this to switch the camera or microphone, or to pin the member to
 * the top.
 */
package cn.rongcloud.sealmeeting.common.listener;

import android.view.View;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

/**
 * A host's tap on a member's control in the member list; isSelected is the control's state
 * before the tap.
 */
public interface OnMeetingControlListener {
    void onClickCamera(MeetingRoomUserInfo meetingRoomUserInfo, View view, boolean isSelected);

    void onClickSpeak(MeetingRoomUserInfo meetingRoomUserInfo, View view, boolean isSelected);

    /**
     * The receiver negates isSelected to get the new pinned state.
     */
    void onClickSetTop(MeetingRoomUserInfo meetingRoomUserInfo, View view, boolean isSelected);
}
