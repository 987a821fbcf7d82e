/*
 * Holds one settable boolean, whether joining needs permission; it defaults to false.
 */
package cn.rongcloud.rce.lib.model;

public class GroupInviteInfo {
    private boolean needJoinPermit;

    public boolean isNeedJoinPermit() {
        return needJoinPermit;
    }

    public void setNeedJoinPermit(boolean needJoinPermit) {
        this.needJoinPermit = needJoinPermit;
    }
}
