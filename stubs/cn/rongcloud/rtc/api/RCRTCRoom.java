// Stand-in for the RTC media SDK (cn.rongcloud.rtc, not served): no media server or devices here; a joined room: the local user, the remote users and the room's listener.
package cn.rongcloud.rtc.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.rongcloud.rtc.api.callback.IRCRTCRoomEventsListener;

public class RCRTCRoom {
    private final String roomId;
    /**
     * A random id made on this device when the room object is built. In the RTC SDK the session id
     * comes from the server for the joined session.
     */
    private final String sessionId = java.util.UUID.randomUUID().toString();
    private final RCRTCLocalUser localUser;
    private final Map<String, RCRTCRemoteUser> remoteUsers = new LinkedHashMap<>();
    private IRCRTCRoomEventsListener roomListener;

    RCRTCRoom(String roomId, String userId) {
        this.roomId = roomId;
        this.localUser = new RCRTCLocalUser(this, userId);
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRoomId() {
        return roomId;
    }

    public RCRTCLocalUser getLocalUser() {
        return localUser;
    }

    public List<RCRTCRemoteUser> getRemoteUsers() {
        return new ArrayList<>(remoteUsers.values());
    }

    public RCRTCRemoteUser getRemoteUser(String userId) {
        return remoteUsers.get(userId);
    }

    public void registerRoomListener(IRCRTCRoomEventsListener listener) {
        roomListener = listener;
    }

    public void unregisterRoomListener() {
        roomListener = null;
    }

    void addRemoteUser(RCRTCRemoteUser user) {
        remoteUsers.put(user.getUserId(), user);
    }

    RCRTCRemoteUser removeRemoteUser(String userId) {
        return remoteUsers.remove(userId);
    }

    IRCRTCRoomEventsListener getRoomListener() {
        return roomListener;
    }
}
