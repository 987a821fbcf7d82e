/*
 * Maps the int view types of the feed lists to named constants and back. fromValue folds every
 * unknown number into TYPE_DELETE.
 */
package io.rongcloud.moment.kit.adapter;

/**
 * View types of the feed lists; a BaseFeedItem's position holds one of these values. The feed
 * types have the values of FeedType.
 */
public enum ItemType {
    /**
     * Values 0 to 3 are feed content. Values 10 to 14 are list decorations, and the gap between
     * them matches no constant.
     */
    TYPE_TEXT(0),
    TYPE_IMAGE(1),
    TYPE_VIDEO(2),
    TYPE_TEXT_AND_IMAGE(3),
    TYPE_HEADER_COVER(10),
    TYPE_FOOTER_COVER(11),
    TYPE_EMPTY(12),
    TYPE_DELETE(13),
    TYPE_YEAR(14);

    private final int type;

    ItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Unknown values give TYPE_DELETE, which the lists show as a deleted item.
     */
    public static ItemType fromValue(int value) {
        // Linear scan over the nine constants: 11 gives TYPE_FOOTER_COVER, while 5 matches nothing
        // and falls through.
        for (ItemType itemType : values()) {
            if (itemType.type == value) {
                return itemType;
            }
        }
        return TYPE_DELETE;
    }
}
