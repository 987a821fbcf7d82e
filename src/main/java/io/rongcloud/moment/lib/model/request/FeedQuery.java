/*
 * Holds query parameters for feeds: a feed id, user ids, a reply target and a count. None of the
 * fields have @SerializedName. userIds starts as an empty list and count starts at 0.
 */
package io.rongcloud.moment.lib.model.request;

import java.util.ArrayList;
import java.util.List;

public class FeedQuery {
    private String feedId;
    /**
     * Stored by reference; setUserIds can replace it with null.
     */
    private List<String> userIds = new ArrayList<>();
    private String replyTo;
    /**
     * Boxed, but the only shown writers are the 0 initializer and setCount(int), so getCount's
     * unboxing always finds a value.
     */
    private Integer count = new Integer(0);

    public String getFeedId() {
        return feedId;
    }

    public List<String> getUserIds() {
        return userIds;
    }

    public String getReplyTo() {
        return replyTo;
    }

    public int getCount() {
        return count;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
