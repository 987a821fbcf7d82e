/*
 * Holds one comment on a pin: its uid, pin uid, publisher uid, parent comment id, text and
 * creation time.
 */
package cn.rongcloud.rce.lib.model;

public class PinCommentInfo {
  private String uid;
  private String pin_uid;
  private String publisher_uid;
  private String parent_comment_id;
  private String content;
  private long create_dt;

  /**
   * Every string starts empty and the time starts at 0, so the getters return non-null values
   * until a setter passes null.
   */
  public PinCommentInfo() {
    pin_uid = "";
    uid = "";
    publisher_uid = "";
    parent_comment_id = "";
    content = "";
    create_dt = 0;
  }

  public long getCommentTime() {
    return create_dt;
  }

  public String getContent() {
    return content;
  }

  /**
   * Returns parent_comment_id, which the constructor leaves empty.
   */
  public String getParentUid() {
    return parent_comment_id;
  }

  public String getPinUid() {
    return pin_uid;
  }

  public String getPublisherUid() {
    return publisher_uid;
  }

  public String getUid() {
    return uid;
  }

  public void setCommentTime(long commentTime) {
    this.create_dt = commentTime;
  }

  public void setContent(String content) {
    this.content = content;
  }

  public void setParentUid(String parentUid) {
    this.parent_comment_id = parentUid;
  }

  public void setPinUid(String pinUid) {
    this.pin_uid = pinUid;
  }

  public void setPublisherUid(String publisherUid) {
    this.publisher_uid = publisherUid;
  }

  public void setUid(String uid) {
    this.uid = uid;
  }
}
