/*
 * Holds the single integer read from the JSON key need_join_permit. The value is kept raw and
 * given no meaning in this class.
 */
package cn.rongcloud.rce.lib.model.internal;

import com.google.gson.annotations.SerializedName;

/**
 * 群聊邀请人设置
 */
public class InternalGroupInviteInfo {
    @SerializedName("need_join_permit")
    private int needJoniPermit;

    public int getNeedJoniPermit() {
        return needJoniPermit;
    }

    public void setNeedJoniPermit(int needJoniPermit) {
        this.needJoniPermit = needJoniPermit;
    }
}
