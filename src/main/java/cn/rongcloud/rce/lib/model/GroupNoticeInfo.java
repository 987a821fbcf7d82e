/*
 * Holds the text of a notice, its publisher id and an update time as a long. The fields keep
 * snake_case names so that a field-name parser such as Gson matches the reply keys, while the
 * accessors use camel case.
 */
package cn.rongcloud.rce.lib.model;

public class GroupNoticeInfo {
    private String content;
    private String publisher_id;
    private long update_dt;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublisherId() {
        return publisher_id;
    }

    public void setPublisherId(String publisher_id) {
        this.publisher_id = publisher_id;
    }

    public long getUpdateDt() {
        return update_dt;
    }

    public void setUpdateDt(long update_dt) {
        this.update_dt = update_dt;
    }
}
