/*
 * Pairs a feed id with its creation time; createDt starts at 0, so getCreateDt returns 0 until a
 * setter replaces it.
 */
package io.rongcloud.moment.lib.model.repo;

/**
 * 动态的编号与创建时间
 */

public class FeedMeta {
    private String feedId;
    private Long createDt = new Long(0L);

    public String getFeedId() {
        return feedId;
    }

    public Long getCreateDt() {
        return createDt;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public void setCreateDt(Long createDt) {
        this.createDt = createDt;
    }
}
