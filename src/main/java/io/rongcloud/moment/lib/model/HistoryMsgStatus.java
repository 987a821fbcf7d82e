/*
 * Fixed code and label pairs for history message states. Unlike the other enums here, it has no
 * lookup by code and no setters, so its values stay as declared.
 */
package io.rongcloud.moment.lib.model;

public enum HistoryMsgStatus {
    NORMAL(0, "normal"),
    DELETED(1, "deleted");

    private int value;
    private String msg;

    HistoryMsgStatus(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

}
