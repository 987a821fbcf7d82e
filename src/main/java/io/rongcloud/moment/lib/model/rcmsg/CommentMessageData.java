/*
 * Holds one comment message's fields and moves them between Android components as a Parcel,
 * building on RcMessageData. writeToParcel writes six values in a fixed order: replyTo, feedId,
 * userId, commentId, content, then createDt. The Parcel constructor reads them back in that same
 * order after passing the Parcel to super(in). Any field that is added, removed or reordered has
 * to change in both methods at once, or every later value is read into the wrong field. CREATOR is
 * how Android rebuilds instances from a Parcel.
 */
package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 评论类消息数据的封装类型
 */

public class CommentMessageData extends RcMessageData implements Parcelable {
    /**
     * 被回复者的编号
     */
    private String replyTo;
    /**
     * 动态的编号
     */
    private String feedId;
    /**
     * 评论发送者的编号
     */
    private String userId;
    /**
     * 评论的编号
     */
    private String commentId;
    /**
     * 评论的内容
     */
    private String content;
    /**
     * 评论的创建的时间
     */
    private long createDt;

    /**
     * Leaves every String null and createDt at 0; callers fill the fields through the setters.
     */
    public CommentMessageData() {

    }

    public String getReplyTo() {
        return commentId;
    }

    public String getCommentId() {
        return replyTo;
    }

    public long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getContent() {
        return content;
    }

    public String getUserId() {
        return userId;
    }

    public void setReplyTo(String replyTo) {
        this.commentId = replyTo;
    }

    public void setCommentId(String commentId) {
        this.replyTo = commentId;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Android finds this static field by name when unparcelling; createFromParcel delegates to the
     * Parcel constructor and newArray only allocates an empty array.
     */
    public static final Creator<CommentMessageData> CREATOR = new Creator<CommentMessageData>() {
        @Override
        public CommentMessageData createFromParcel(Parcel in) {
            return new CommentMessageData(in);
        }

        @Override
        public CommentMessageData[] newArray(int size) {
            return new CommentMessageData[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Strings go first and the long goes last; the constructor below must read in exactly this
        // sequence.
        dest.writeString(this.replyTo);
        dest.writeString(this.feedId);
        dest.writeString(this.userId);
        dest.writeString(this.commentId);
        dest.writeString(this.content);
        dest.writeLong(this.createDt);
    }


    /**
     * Runs super(in) before the six reads, then consumes values in writeToParcel's order. For
     * example, the fourth string read lands in commentId because commentId was the fourth string
     * written.
     */
    public CommentMessageData(Parcel in) {
        super(in);
        this.replyTo = in.readString();
        this.feedId = in.readString();
        this.userId = in.readString();
        this.commentId = in.readString();

        this.content = in.readString();
        this.createDt = in.readLong();
    }
}
