/*
 * Carries the data of a like message and lets it cross Android component boundaries as a Parcel,
 * building on RcMessageData. writeToParcel writes userId, feedId, likeId and then createDt. The
 * protected Parcel constructor hands the Parcel to super(in) and then reads the same four values
 * in the same order, so the two methods must stay aligned. CREATOR exposes that constructor to
 * Android.
 */
package io.rongcloud.moment.lib.model.rcmsg;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 点赞消息的数据封装类型
 */

public class PraiseMessageData extends RcMessageData implements Parcelable{
    /**
     * 点赞操作者编号
     */
    private String userId;
    /**
     * 点赞操作对应的动态ID
     */
    private String feedId;
    /**
     * 点赞的编号ID
     */
    private String likeId;
    /**
     * 点赞操作发生的时间
     */
    private long createDt;

    /**
     * Leaves all three Strings null and createDt at 0 until the setters run.
     */
    public PraiseMessageData() {

    }

    public long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public String getUserId() {
        return userId;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }

    /**
     * Looked up by name during unparcelling; newArray only sizes an empty array.
     */
    public static final Creator<PraiseMessageData> CREATOR = new Creator<PraiseMessageData>() {
        @Override
        public PraiseMessageData createFromParcel(Parcel in) {
            return new PraiseMessageData(in);
        }

        @Override
        public PraiseMessageData[] newArray(int size) {
            return new PraiseMessageData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order (userId, feedId, likeId) differs from PraiseRepo's Parcel order, so the two
        // Parcel forms cannot be read with each other's constructor.
        dest.writeString(this.userId);
        dest.writeString(this.feedId);
        dest.writeString(this.likeId);
        dest.writeLong(this.createDt);
    }

    /**
     * Protected, so code outside the package and subclasses gets instances from a Parcel only
     * through CREATOR.
     */
    protected PraiseMessageData(Parcel in) {
        super(in);
        this.userId = in.readString();
        this.feedId = in.readString();
        this.likeId =  in.readString();
        this.createDt = in.readLong();
    }
}
