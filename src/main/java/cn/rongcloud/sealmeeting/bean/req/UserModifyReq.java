/*
 * Holds a name and an optional portrait; the one-argument constructor leaves portrait null, so
 * getPortrait returns null when no portrait was given.
 */
package cn.rongcloud.sealmeeting.bean.req;

/**
 * New name, and portrait when one was uploaded, of the signed-in user.
 */
public class UserModifyReq {
    private String name;
    private String portrait;

    public UserModifyReq(String name) {
        this.name = name;
    }

    public UserModifyReq(String name, String portrait) {
        this.name = name;
        this.portrait = portrait;
    }

    public String getName() {
        return name;
    }

    public String getPortrait() {
        return portrait;
    }
}
