/*
 * Called when a member row's more control is tapped; the member screen then opens its kick and
 * transfer menu.
 */
package cn.rongcloud.sealmeeting.common.listener;

import android.view.View;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

public interface OnMeetingMoreListener {
    void onClickMore(View v, MeetingRoomUserInfo meetingRoomUserInfo);
}
