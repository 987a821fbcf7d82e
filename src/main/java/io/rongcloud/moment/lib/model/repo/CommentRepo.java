/*
 * Comment entity that Gson fills from JSON and that can also travel between Android components as
 * a Parcel. writeToParcel writes feedId, userId, commentId, replyTo, then type, then content, then
 * createDt. Each of the two boxed numbers is preceded by a presence byte: 0 means null, and 1
 * means the value follows. The protected constructor reads in exactly that order, so any change to
 * the field list has to be made in both places. type and createDt start at 0, so they are null
 * only after a setter stores null or a Parcel restores it.
 */
package io.rongcloud.moment.lib.model.repo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 评论实体对象
 */
public class CommentRepo implements Parcelable {
    @SerializedName("feed_id")
    private String feedId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("comment_id")
    private String commentId;
    @SerializedName("reply_to")
    private String replyTo;
    /**
     * Reads the JSON key type and defaults to 0 when the key is missing.
     */
    @SerializedName("type")
    private Integer type = new Integer(0);
    /**
     * Unannotated, so under the default Gson policy it reads the key content, unlike
     * CommentRecord's comment_content.
     */
    private String content;
    @SerializedName("create_dt")
    private Long createDt = new Long(0L);

    public CommentRepo() {

    }


    public String getCommentId() {
        return commentId;
    }

    public Integer getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }


    public String getReplyTo() {
        return replyTo;
    }

    public String getUserId() {
        return userId;
    }


    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The prefix CommentBeanV2 and the labels replyToId and commentType are literal text that
        // differs from the field names; search logs for them as printed.
        return "CommentBeanV2{" +
                "feedId='" + feedId + '\'' +
                ", userId='" + userId + '\'' +
                ", commentId='" + commentId + '\'' +
                ", replyToId='" + replyTo + '\'' +
                ", commentType=" + type +
                ", content='" + content + '\'' +
                ", createDt=" + createDt +
                '}';
    }

    /**
     * Mirrors writeToParcel step by step. For example, the bytes written for type=2 and
     * createDt=null are presence 1, int 2, then content, then presence 0, which rebuild type=2 and
     * createDt=null.
     */
    protected CommentRepo(Parcel in) {
        feedId = in.readString();
        userId = in.readString();
        commentId = in.readString();
        replyTo = in.readString();
        // A 0 byte means the writer saw null, and no int follows it in the Parcel.
        if (in.readByte() == 0) {
            type = null;
        } else {
            type = in.readInt();
        }
        content = in.readString();
        // Same presence check for createDt; only a 1 byte is followed by a long.
        if (in.readByte() == 0) {
            createDt = null;
        } else {
            createDt = in.readLong();
        }
    }

    /**
     * Android finds this by name when unparcelling; it simply calls the Parcel constructor.
     */
    public static final Creator<CommentRepo> CREATOR = new Creator<CommentRepo>() {
        @Override
        public CommentRepo createFromParcel(Parcel in) {
            return new CommentRepo(in);
        }

        @Override
        public CommentRepo[] newArray(int size) {
            return new CommentRepo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(feedId);
        dest.writeString(userId);
        dest.writeString(commentId);
        dest.writeString(replyTo);
        // Parcel has no nullable int, so this byte is what lets a null type survive the round
        // trip.
        if (type == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(type);
        }
        dest.writeString(content);
        // Same null marker for createDt, written after content to match the reader.
        if (createDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDt);
        }
    }
}
