/*
 * Pairs the feed states with codes 0 to 2 and readable labels.
 */
package io.rongcloud.moment.lib.model;

public enum FeedStatus {
    NORMAL(0, "normal"),
    DELETED(1, "deleted"),
    NO_CHANGE(2, "no change");

    private int value;
    private String msg;

    FeedStatus(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Unknown codes fall back to NORMAL, so fromValue(5) gives NORMAL. Only code 2 yields
     * NO_CHANGE.
     */
    public static FeedStatus fromValue(int type) {
        for (FeedStatus feedStatus : values()) {
            if (type == feedStatus.getValue()) {
                return feedStatus;
            }
        }
        return NORMAL;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

    /**
     * These setters mutate the shared constant, which also changes what fromValue matches.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
