/*
 * Holds a FeedRepo together with a list position and two flags, selected (false by default) and
 * enabled (true by default). Each constructor sets some mix of feed, position and selected and
 * leaves the other fields at their defaults.
 */
package io.rongcloud.moment.kit.adapter;

import io.rongcloud.moment.lib.model.repo.FeedRepo;

public class BaseFeedItem {
    private FeedRepo feed;
    private int position;
    private boolean selected = false;
    private boolean enabled = true;

    public FeedRepo getFeed() {
        return feed;
    }

    public int getPosition() {
        return position;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFeed(FeedRepo feed) {
        this.feed = feed;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public BaseFeedItem() {
    }

    public BaseFeedItem(FeedRepo feed, int position) {
        this.feed = feed;
        this.position = position;
    }

    /**
     * With this constructor and the no-argument one, feed stays null until setFeed is called.
     */
    public BaseFeedItem(int position) {
        this.position = position;
    }

    public BaseFeedItem(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    public BaseFeedItem(FeedRepo feed, int position, boolean selected) {
        this.feed = feed;
        this.position = position;
        this.selected = selected;
    }
}
