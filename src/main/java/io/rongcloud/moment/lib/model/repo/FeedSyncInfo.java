/*
 * Sync record for one feed: its id, a timestamp, and optional creation and update times. The only
 * constructor takes feedId and timestamp, so code building these by hand always supplies both.
 * createDt and updateDt are boxed and stay null until set or filled from the create_dt and
 * update_dt keys.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 同步记录结构，包含ID和更新的时间戳
 *
 * @Constructor:
 * [feedId, timestamp]
 * feedId 必要参数
 * timestamp 必要参数
 */

public class FeedSyncInfo {
    @SerializedName("feed_id")
    private String feedId;
    /**
     * A primitive long from key timestamp; it is separate from create_dt and update_dt.
     */
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("create_dt")
    private Long createDt;
    @SerializedName("update_dt")
    private Long updateDt;

    /**
     * createDt and updateDt are left null here.
     */
    public FeedSyncInfo(String feedId, long timestamp) {
        this.feedId = feedId;
        this.timestamp = timestamp;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public String getFeedId() {
        return feedId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Long getUpdateDt() {
        return updateDt;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateDt(Long updateDt) {
        this.updateDt = updateDt;
    }
}
