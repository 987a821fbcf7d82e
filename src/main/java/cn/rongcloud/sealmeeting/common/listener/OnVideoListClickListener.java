/*
 * A single tap passes only the tile position; a double tap also passes that tile's member.
 */
package cn.rongcloud.sealmeeting.common.listener;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

/**
 * Taps on a video tile; each step is empty so a caller overrides only what it needs.
 */
public abstract class OnVideoListClickListener {
    public void onClickVideoItem(int position) {
    }

    public void onDoubleClickVideoItem(int position, MeetingRoomUserInfo meetingRoomUserInfo) {
    }
}
