/*
 * A single origin constant with code 1 and a label. It has no setters and no lookup by code.
 */
package io.rongcloud.moment.lib.model;

public enum  MomentFrom {
    UNREAD_MESSAGE(1,"unread_message");

    private int from;
    private String msg;

    MomentFrom(int from, String msg){
        this.from = from;
        this.msg  = msg;
    }

    public int getFrom() {
        return from;
    }

    public String getMsg() {
        return msg;
    }

}
