/*
 * Pairs the history message kinds with codes 1 and 2 and labels. It is read-only and has no
 * reverse lookup from a code.
 */
package io.rongcloud.moment.lib.model;

public enum HistoryMsgType {
    COMMENT(1,"comment"),
    LIKE(2,"like");

    private int value;
    private String msg;
    HistoryMsgType(int value,String msg){
        this.value = value;
        this.msg  = msg;
    }

    public String getMsg() {
        return msg;
    }

    public int getValue() {
        return value;
    }

}
