/*
 * Holds the fflag, id and type strings of one notification. The empty constructor plus setters
 * allow field-by-field filling, and the three-argument one sets all at once.
 */
package com.rallaren.oa.bean;

public class NotificationBean {
    private String fflag;
    private String id;
    private String type;

    public String getFflag() {
        return fflag;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setFflag(String fflag) {
        this.fflag = fflag;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public NotificationBean(String fflag, String id, String type) {
        this.fflag = fflag;
        this.id = id;
        this.type = type;
    }

    public NotificationBean() {
    }
}
