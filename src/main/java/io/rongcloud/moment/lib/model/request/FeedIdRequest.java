/*
 * Request body that Gson serializes as a single feed_id naming one feed.
 */
package io.rongcloud.moment.lib.model.request;

import com.google.gson.annotations.SerializedName;

public class FeedIdRequest {
    @SerializedName("feed_id")
    private String feedId;

    public String getFeedId() {
        return feedId;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }
}
