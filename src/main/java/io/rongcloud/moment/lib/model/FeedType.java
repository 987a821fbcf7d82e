/*
 * Pairs the feed content kinds with codes 0 to 3 and readable labels.
 */
package io.rongcloud.moment.lib.model;

public enum FeedType {
    TYPE_TEXT(0, "text"),
    TYPE_IMAGE(1, "image"),
    TYPE_VIDEO(2, "video"),
    TYPE_TEXT_AND_IMAGE(3, "text and image");

    private int value;
    private String msg;

    FeedType(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Examples: fromValue(3) returns TYPE_TEXT_AND_IMAGE, and any unmatched code, such as 9,
     * returns TYPE_TEXT instead of failing.
     */
    public static FeedType fromValue(int type) {
        for (FeedType feedType : values()) {
            if (type == feedType.getValue()) {
                return feedType;
            }
        }
        return TYPE_TEXT;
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
}
