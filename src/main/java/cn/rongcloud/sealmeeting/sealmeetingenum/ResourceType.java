/*
 * Each constant carries a fixed number from 0 to 3, with 0 meaning no shared resource; getType
 * returns that number.
 */
package cn.rongcloud.sealmeeting.sealmeetingenum;

/**
 * The kind of resource shared in the meeting, by the number the server's resource extra carries.
 */
public enum ResourceType {
    RESOURCE_TYPE_NULL(0),
    RESOURCE_TYPE_WHITE_BROAD(1),
    RESOURCE_TYPE_SHARE_SCREEN(2),
    RESOURCE_TYPE_MEDIA_FILE(3);

    private final int type;

    ResourceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
