/*
 * Holds the full detail of one PIN message: its content and title, creator, attachment summary,
 * timestamps, receivers, counters, and the confirm, SMS and delay flags. Values come in only
 * through setters and go out through getters. Nothing is checked or defaulted beyond Java's own 0,
 * false and null. The one derived value is the sort time, which picks the create or send timestamp
 * by type. Because the class is Serializable, every non-transient field is written by default
 * serialization, and the receiver list is written only if its runtime class is itself
 * serializable.
 */
package cn.rongcloud.rce.lib.model;

import java.io.Serializable;
import java.util.List;

/**
 * PIN消息详情所有信息
 *
 */
public class PinMessageInfo implements Serializable {
    //PIN消息ID
    private String uid;
    //PIN消息内容
    private String content;
    //PIN消息创建者ID
    private String creator_uid;
    //PIN消息创建时间
    private long create_dt;
    //PIN消息类型
    private int type;
    //PIN消息附件类型
    private String attachmentType;
    //PIN消息附件名称
    private String attachmentName;
    //PIN消息附件大小
    private long attachmentSize;
    //PIN消息附件URL
    private String attachmentUrl;
    //PIN消息发送时间
    private long send_dt;
    //PIN消息确认时间
    private long confirm_dt;
    //PIN消息创建者名称
    private String creatorName;
    //PIN消息创建者头像
    private String creatorPortrait;
    //PIN消息发送接收人ID
    private List<String> receiptIdList;
    //PIN消息附件数
    private int attachment_count;
    //PIN消息评论数
    private int comment_count;
    //PIN消息未阅读评论数
    private int un_read_comment_count;
    //PIN消息是否确认
    private boolean confirmed;
    //PIN消息是否发送短信
    private boolean send_sms;
    //PIN消息标题
    private String title;
    //PIN消息未确认数
    private int un_confirm_count;
    /**
     * Set separately from delayed_send_dt, and nothing here keeps the flag and the time consistent
     * with each other.
     */
    private boolean delayed;
    private long delayed_send_dt;
    private boolean hasRTC;

    public int getAttachmentCount() {
        return attachment_count;
    }

    public String getAttachmentName() {
        return attachmentName;
    }

    public long getAttachmentSize() {
        return attachmentSize;
    }

    public String getAttachmentType() {
        return attachmentType;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public int getCommentCount() {
        return comment_count;
    }

    public long getConfirmTime() {
        return confirm_dt;
    }

    public boolean getConfirmed() {
        return confirmed;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return create_dt;
    }

    public String getCreatorId() {
        return creator_uid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getCreatorPortrait() {
        return creatorPortrait;
    }

    public long getDelaySendTime() {
        return delayed_send_dt;
    }

    public boolean getDelayed() {
        return delayed;
    }

    public boolean getNeedSendSms() {
        return send_sms;
    }

    /**
     * Returns the list object held here, so changes a caller makes to it show up in this instance;
     * it is null until setReceiptIdList is called.
     */
    public List<String> getReceiptIdList() {
        return receiptIdList;
    }

    public long getSendTime() {
        return send_dt;
    }

    /**
     * Example: type 0 with create_dt 1000 and send_dt 2000 gives 1000, while type 1 gives 2000. A
     * non-zero type whose send time was never set gives 0, which places that PIN before any timed
     * entry when sorting ascending.
     */
    public long getSortTime() {
        //类型为0时取创建时间，否则取发送时间
        return type == 0 ? create_dt : send_dt;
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

    /**
     * Holds whatever count was last set; it is not computed from receiptIdList or confirmed.
     */
    public int getUnconfirmCount() {
        return un_confirm_count;
    }

    public int getUnreadCommentCount() {
        return un_read_comment_count;
    }

    public void setAttachmentCount(int attachment_count) {
        this.attachment_count = attachment_count;
    }

    public void setAttachmentName(String attachmentName) {
        this.attachmentName = attachmentName;
    }

    public void setAttachmentSize(long attachmentSize) {
        this.attachmentSize = attachmentSize;
    }

    public void setAttachmentType(String attachmentType) {
        this.attachmentType = attachmentType;
    }

    public void setAttachmentUrl(String attachmentUrl) {
        this.attachmentUrl = attachmentUrl;
    }

    public void setCommentCount(int comment_count) {
        this.comment_count = comment_count;
    }

    public void setConfirmTime(long confirm_dt) {
        this.confirm_dt = confirm_dt;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(long create_dt) {
        this.create_dt = create_dt;
    }

    public void setCreatorId(String creator_uid) {
        this.creator_uid = creator_uid;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public void setCreatorPortrait(String creatorPortrait) {
        this.creatorPortrait = creatorPortrait;
    }

    public void setDelaySendTime(long delayed_send_dt) {
        this.delayed_send_dt = delayed_send_dt;
    }

    public void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    /**
     * Writes uid, the value getUid returns; there is no separate setUid.
     */
    public void setId(String uid) {
        this.uid = uid;
    }

    public void setNeedSendSms(boolean send_sms) {
        this.send_sms = send_sms;
    }

    public void setReceiptIdList(List<String> receiptIdList) {
        this.receiptIdList = receiptIdList;
    }

    public void setSendTime(long send_dt) {
        this.send_dt = send_dt;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnconfirmCount(int un_confirm_count) {
        this.un_confirm_count = un_confirm_count;
    }

    /**
     * Stored as given, with no check that it stays between 0 and comment_count.
     */
    public void setUnreadCommentCount(int un_read_comment_count) {
        this.un_read_comment_count = un_read_comment_count;
    }
}
