/*
 * Keeps one process-wide map from user id to MeetingRoomUserInfo for the members of the current
 * meeting room. The single instance comes from a lazily loaded holder class. The map is created on
 * first use by any method that adds entries, looks them up or initialises, with an initial
 * capacity of MEETING_LIST_SIZE. Entries are keyed by getUserId(), so adding a user whose id is
 * already present replaces the earlier object. init() empties the map for a new session and
 * unInit() empties it on leave; neither discards the map object itself.
 */
package cn.rongcloud.sealmeeting.base;

import cn.rongcloud.sealmeeting.bean.custom.MeetingRoomUserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomFragmentMemberManager {

    private static final int MEETING_LIST_SIZE=30;
    private Map<String, MeetingRoomUserInfo> meetingMemberMap = null;

    private RoomFragmentMemberManager() {
    }

    public static RoomFragmentMemberManager getInstance() {
        return RoomFragmentMemberManager.CacheManagerHelper.INSTANCE;
    }

    /**
     * The holder's static field is built only when getInstance() first touches it, and JVM class
     * initialisation guarantees that happens once.
     */
    private static class CacheManagerHelper {
        private static final RoomFragmentMemberManager INSTANCE = new RoomFragmentMemberManager();
    }

    public void addUserInfoListToMap(List<MeetingRoomUserInfo> list) {
        if (meetingMemberMap == null){
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        for (MeetingRoomUserInfo userInfo : list){
            meetingMemberMap.put(userInfo.getUserId(),userInfo);
        }
    }

    public void addUserInfoToMap(MeetingRoomUserInfo userInfo) {
        if (meetingMemberMap == null){
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        meetingMemberMap.put(userInfo.getUserId(),userInfo);
    }

    public void clearMeetingList(List<MeetingRoomUserInfo> list){
        // Nothing is removed when the list is empty, the map was never created or the map holds no
        // entries. Otherwise each listed user id is removed, and ids absent from the map are
        // ignored.
        if (list.size() > 0 && meetingMemberMap != null && meetingMemberMap.size() > 0){
            for (MeetingRoomUserInfo userInfo : list){
                meetingMemberMap.remove(userInfo.getUserId());
            }
        }
    }

    public void clearMeetingUser(MeetingRoomUserInfo userInfo){
        if (userInfo != null && meetingMemberMap != null && meetingMemberMap.size() > 0){
            meetingMemberMap.remove(userInfo.getUserId());
        }
    }

    public boolean containsTargetUser(String userId){
        if (meetingMemberMap == null){
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        return meetingMemberMap.containsKey(userId);
    }

    public boolean containsTargetUser(MeetingRoomUserInfo userInfo){
        if (meetingMemberMap == null){
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        return meetingMemberMap.containsKey(userInfo.getUserId());
    }

    /**
     * Returns the live field, not a copy, so changes made by callers alter the shared state
     * directly.
     */
    public Map<String, MeetingRoomUserInfo> getMeetingMemberMap() {
        if (meetingMemberMap == null){
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        return meetingMemberMap;
    }

    public void init(){
        if (meetingMemberMap == null) {
            meetingMemberMap = new HashMap<>(MEETING_LIST_SIZE);
        }
        meetingMemberMap.clear();
    }

    public void unInit(){
        if (meetingMemberMap != null) {
            meetingMemberMap.clear();
        }
    }
}
