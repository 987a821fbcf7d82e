/*
 * Has the same JSON shape as CommentRecord, but commentType, flag and createDt are boxed and start
 * at 0. Gson builds this class through its no-arg constructor, so those initializers run and a key
 * missing from the JSON keeps 0. The setters accept null, however, so callers that unbox the
 * getters' results must allow for it.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 评论记录及详情，主要包括：
 * UserId 评论发送者
 * MessageId
 * CreateDt
 * Content 评论内容
 * Flag
 * FeedId
 * replyTo 被回复者
 * commentType 评论类型
 */
public class CommentRecordDetail {
    @SerializedName("message_id")
    private String messageId;
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("reply_to")
    private String replyTo;
    /**
     * Key commentType under the default Gson naming policy; the initial value is 0.
     */
    private Integer commentType = new Integer(0);
    @SerializedName("comment_content")
    private String content;
    /**
     * Key flag under the default policy; the initial value is 0.
     */
    private Integer flag = new Integer(0);
    @SerializedName("create_dt")
    private Long createDt = new Long(0L);

    public String getContent() {
        return content;
    }

    /**
     * Returns the boxed value; unboxing it throws NullPointerException after setCreateDt(null).
     */
    public Long getCreateDt() {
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

    public Integer getFlag() {
        return flag;
    }

    public Integer getCommentType() {
        return commentType;
    }

    public String getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateDt(Long createDt) {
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

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setCommentType(Integer commentType) {
        this.commentType = commentType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
