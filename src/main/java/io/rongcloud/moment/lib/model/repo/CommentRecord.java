/*
 * Gson-mapped record of one comment message. Fields with @SerializedName read snake_case keys, and
 * content reads comment_content. commentType and flag have no annotation, so their keys follow the
 * Gson field naming policy, which by default is the field name itself. All numeric fields are
 * primitives, so a missing key reads as 0, never null.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 评论消息记录
 */
public class CommentRecord {
    @SerializedName("message_id")
    private String messageId;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("reply_to")
    private String replyTo;
    private int commentType;
    @SerializedName("comment_content")
    private String content;
    /**
     * Also unannotated; a missing flag key leaves 0.
     */
    private int flag;
    /**
     * A primitive long: an absent or null create_dt leaves 0.
     */
    @SerializedName("create_dt")
    private long createDt;

    public String getContent() {
        return content;
    }

    public long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public int getFlag() {
        return flag;
    }

    public int getCommentType() {
        return commentType;
    }

    public String getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
