/*
 * Holds friend request records from the JSON key data, with a version number.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FriendRequestInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFriendRequestInfo {
    /**
     * Declared long, while InternalAliasInfo and InternalFavoritesListInfo keep their version as
     * int.
     */
    @SerializedName("version")
    private long version;
    @SerializedName("data")
    private List<FriendRequestInfo> friendRequestInfoList;

    public List<FriendRequestInfo> getFriendRequestInfoList() {
        return friendRequestInfoList;
    }

    public long getVersion() {
        return version;
    }

    public void setFriendRequestInfoList(List<FriendRequestInfo> friendRequestInfoList) {
        this.friendRequestInfoList = friendRequestInfoList;
    }

    public void setVersion(long version) {
        this.version = version;
    }
}
