/*
 * Like entity that Gson fills from JSON and that can travel as a Parcel. writeToParcel writes
 * userId, likeId and feedId, then a presence byte for createDt: 0 for null, or 1 followed by the
 * long. The protected constructor reads back in that order. createDt starts at 0, so it is null
 * only after setCreateDt(null) or a Parcel that carried a 0 marker.
 */
package io.rongcloud.moment.lib.model.repo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 点赞数据结构
 */

public class PraiseRepo implements Parcelable {
    /**
     * 点赞操作者
     */
    @SerializedName("user_id")
    private String userId;
    /**
     * 点赞的ID编号
     */
    @SerializedName("like_id")
    private String likeId;
    /**
     * 被赞动态编号
     */
    @SerializedName("feed_id")
    private String feedId;
    /**
     * 点赞创建时间
     */
    @SerializedName("create_dt")
    private Long createDt = new Long(0L);

    /**
     * Leaves the Strings null and createDt at 0.
     */
    public PraiseRepo() {

    }

    public Long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getLikeId() {
        return likeId;
    }

    public String getUserId() {
        return userId;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // The prefix PraiseBeanV2 is literal text, not the class name; search logs for it as
        // printed.
        return "PraiseBeanV2{" +
                "userId='" + userId + '\'' +
                ", likeId='" + likeId + '\'' +
                ", feedId='" + feedId + '\'' +
                ", createDt=" + createDt +
                '}';
    }

    /**
     * Android finds this by name; createFromParcel calls the protected constructor.
     */
    public static final Creator<PraiseRepo> CREATOR = new Creator<PraiseRepo>() {
        @Override
        public PraiseRepo createFromParcel(Parcel in) {
            return new PraiseRepo(in);
        }

        @Override
        public PraiseRepo[] newArray(int size) {
            return new PraiseRepo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.likeId);
        dest.writeString(this.feedId);
        // Parcel has no nullable long, so this marker byte preserves a null createDt.
        if (createDt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(createDt);
        }
    }

    /**
     * The read order must match writeToParcel; a 0 byte means no long follows.
     */
    protected PraiseRepo(Parcel in) {
        this.userId = in.readString();
        this.likeId = in.readString();
        this.feedId = in.readString();
        if (in.readByte() == 0) {
            createDt = null;
        } else {
            createDt = in.readLong();
        }
    }
}
