package cn.rongcloud.sealmeeting.common.listener;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

public interface OnVideoListClickListener {
    void onClickVideoItem(int position);

    void onDoubleClickVideoItem(int position, MeetingRoomUserInfo meetingRoomUserInfo);
}
