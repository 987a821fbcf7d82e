/*
 * Keeps one process-wide list of meeting-room users behind a lazily created singleton. init
 * empties it, unInit drops it, and getUserInfoList makes a fresh empty list when none exists, so
 * it never returns null.
 */
package cn.rongcloud.sealmeeting.base;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

import java.util.ArrayList;
import java.util.List;

public class MeetingRoomMemberManager {

    private List<MeetingRoomUserInfo> userInfoList = null;

    public static MeetingRoomMemberManager getInstance(){
        return MeetingRoomMemberManager.CacheManagerHelper.INSTANCE;
    }

    public List<MeetingRoomUserInfo> getUserInfoList(){
        if (userInfoList == null){
            userInfoList = new ArrayList<>();
        }
        return userInfoList;
    }

    public void init(){
        if (userInfoList == null){
            userInfoList = new ArrayList<>();
        }
        userInfoList.clear();
    }

    public void unInit(){
        if (userInfoList != null){
            userInfoList.clear();
        }
        userInfoList = null;
    }

    private MeetingRoomMemberManager() {
    }

    /**
     * INSTANCE is built when this holder class is first loaded, which happens on the first
     * getInstance call.
     */
    private static class CacheManagerHelper{
        private static final MeetingRoomMemberManager INSTANCE = new MeetingRoomMemberManager();
    }
}
