/*
 * Holds one PIN in a search result list: its id, title, content, send time, type, creator, comment
 * counters and confirmed flag. It carries a subset of PinMessageInfo's fields under the same
 * underscore names. Unlike that class, its accessors keep those underscore names, e.g. getSend_dt
 * and setComment_count, and the boolean is read through isConfirmed.
 */
package cn.rongcloud.rce.lib.model;

/**
 * 搜索过的PIN列表
 */

public class PinSearchInfo {

    private String uid;
    private String title;
    private String content;
    /**
     * Send timestamp as a long; 0 if never set.
     */
    private long send_dt;
    private int comment_count;
    private int type;
    private String creator_uid;
    /**
     * Set separately from comment_count, so nothing here keeps it at or below the total.
     */
    private int un_read_comment_count;
    private boolean confirmed;

    public int getComment_count() {
        return comment_count;
    }

    public String getContent() {
        return content;
    }

    public String getCreator_uid() {
        return creator_uid;
    }

    public long getSend_dt() {
        return send_dt;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public int getUn_read_comment_count() {
        return un_read_comment_count;
    }

    /**
     * Uses the is- prefix, whereas PinMessageInfo and PinReceiverInfo expose their confirmed flag
     * through getConfirmed.
     */
    public boolean isConfirmed() {
        return confirmed;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreator_uid(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public void setSend_dt(long send_dt) {
        this.send_dt = send_dt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUn_read_comment_count(int un_read_comment_count) {
        this.un_read_comment_count = un_read_comment_count;
    }


}
