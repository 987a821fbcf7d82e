/*
 * Holds friend records from the JSON key data, with a version number.
 */
package cn.rongcloud.rce.lib.model.internal;

import cn.rongcloud.rce.lib.model.FriendInfo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InternalFriendsInfo {
    /**
     * A long version, read from the key version; it is 0 when absent.
     */
    @SerializedName("version")
    private long version;

    @SerializedName("data")
    private List<FriendInfo> friendInfoList;

    public List<FriendInfo> getFriendInfoList() {
        return friendInfoList;
    }

    public long getVersion() {
        return version;
    }

    public void setFriendInfoList(List<FriendInfo> friendInfoList) {
        this.friendInfoList = friendInfoList;
    }

    public void setVersion(long version) {
        this.version = version;
    }

}
