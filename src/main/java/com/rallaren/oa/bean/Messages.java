/*
 * Holds a message's title, image URL, count and btflag, all as strings. Only the four-argument
 * constructor exists, so every instance is built with all fields and changed later through
 * setters.
 */
package com.rallaren.oa.bean;

public class Messages {
    private String messageTitle;

    private String imgUrl;

    /**
     * The count is a String, so callers must convert it before doing any arithmetic, and a
     * non-numeric value is not rejected here.
     */
    private String messageCount;

    private String btflag;

    public Messages(String messageTitle, String imgUrl, String messageCount, String btflag) {
        this.messageTitle = messageTitle;
        this.imgUrl = imgUrl;
        this.messageCount = messageCount;
        this.btflag = btflag;
    }

    public String getBtflag() {
        return btflag;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getMessageCount() {
        return messageCount;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setBtflag(String btflag) {
        this.btflag = btflag;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setMessageCount(String messageCount) {
        this.messageCount = messageCount;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

}
