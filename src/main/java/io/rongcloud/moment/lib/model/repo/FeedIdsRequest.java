/*
 * Request body that Gson serializes as a feed_ids array, so one call can name several feeds.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 通过多个动态ID批量请求的封装类
 */

public class FeedIdsRequest {
    @SerializedName("feed_ids")
    List<String> feedIds;

    public List<String> getFeedIds() {
        return feedIds;
    }

    public void setFeedIds(List<String> feedIds) {
        this.feedIds = feedIds;
    }
}
