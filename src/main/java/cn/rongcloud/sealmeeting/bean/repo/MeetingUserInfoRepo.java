/*
 * Holds one user's id, name and portrait plus a top flag, with plain getters and setters.
 */
package cn.rongcloud.sealmeeting.bean.repo;

public class MeetingUserInfoRepo {
    private String portrait;
    private String userId;
    private String userName;
    /**
     * Starts false and changes only through setTop; nothing in this class reads it besides isTop.
     */
    private boolean top = false;

    public String getPortrait() {
        return portrait;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isTop() {
        return top;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
