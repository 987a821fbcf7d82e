/*
 * Maps the two comment kinds to integer codes 0 and 1, each with a label.
 */
package io.rongcloud.moment.lib.model;

public enum CommentType {
    COMMENT(0, "COMMENT"),
    PRAISE(1, "PRAISE");

    private int value;
    private String msg;

    CommentType(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    /**
     * Scans values() in order. A code with no match, such as 7, falls back to COMMENT rather than
     * failing.
     */
    public static CommentType fromValue(int type) {
        for (CommentType commentType : values()) {
            if (type == commentType.getValue()) {
                return commentType;
            }
        }
        return COMMENT;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so these setters change the value everywhere,
     * including for later fromValue lookups.
     */
    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
