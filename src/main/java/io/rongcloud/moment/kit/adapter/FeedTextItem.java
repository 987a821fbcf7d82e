/*
 * Adds one text string to the feed, position and flag fields inherited from BaseFeedItem.
 */
package io.rongcloud.moment.kit.adapter;

public class FeedTextItem extends BaseFeedItem {

    String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public FeedTextItem() {
    }

    public FeedTextItem(String text) {
        this.text = text;
    }
}
