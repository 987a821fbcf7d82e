/*
 * Immutable holder of the shareType string, set once in the constructor and stored as given, with
 * no check against allowed types.
 */
package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Body of a start or end of sharing a resource (screen or whiteboard).
 */
public class ShareResourceReq {
    private final String shareType;

    public ShareResourceReq(String shareType) {
        this.shareType = shareType;
    }

    public String getShareType() {
        return shareType;
    }
}
