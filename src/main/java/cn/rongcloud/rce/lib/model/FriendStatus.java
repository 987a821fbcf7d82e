/*
 * Enumerates friend request states, each with a numeric code and a short English message, and maps
 * a stored code back to its constant.
 */
package cn.rongcloud.rce.lib.model;

public enum FriendStatus {
    /**
     * 邀请
     */
    INVITE(0, "invite"),
    /**
     * 已邀请
     */
    INVITED(1, "invited"),
    /**
     * 接受
     */
    ACCEPT(2, "accept"),
    /**
     * 已接受
     */
    ACCEPTED(3, "accepted"),

    /**
     * 时间太久
     */
    TIME_OUT(4, "time out");

    private String msg;
    private int value;

    private FriendStatus(int value, String msg) {
        this.msg = msg;
        this.value = value;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Scans values() for the constant whose code equals value and returns null when none matches:
     * 2 gives ACCEPT, while 9 gives null.
     */
    public static FriendStatus getFriendStatus(int value) {
        FriendStatus friendStatus[] = values();
        for (FriendStatus status : friendStatus) {
            if (status.getValue() == value)
                return status;
        }
        return null;
    }
}
