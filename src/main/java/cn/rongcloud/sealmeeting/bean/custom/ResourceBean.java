/*
 * Holds a resource record: a creator id, an int resource type and a nested ResourceContent
 * carrying an int type, hwRoomToken, hwUuid and rcUrl. Every getter and setter simply stores or
 * returns its field, except getCreatorId.
 */
package cn.rongcloud.sealmeeting.bean.custom;

import cn.rongcloud.common.manager.CacheManager;

public class ResourceBean {

    private String creatorId;
    private ResourceContent resourceContent;
    private int resourceType;

    public String getCreatorId() {
        // A null creator id falls back to the meeting speaker id cached in CacheManager. An empty
        // string is not null, so it is returned as is.
        return creatorId == null ? CacheManager.getInstance().getMeetingSpeakerId() : creatorId;
    }

    public ResourceContent getResourceContent() {
        return resourceContent;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public void setResourceContent(ResourceContent resourceContent) {
        this.resourceContent = resourceContent;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    /**
     * Mutable holder for the same four values that WhiteInfoBean carries, but without Parcelable
     * support.
     */
    public static class ResourceContent {
        private String hwRoomToken;
        private String hwUuid;
        private String rcUrl;
        private int type;

        public String getHwRoomToken() {
            return hwRoomToken;
        }

        public String getHwUuid() {
            return hwUuid;
        }

        public String getRcUrl() {
            return rcUrl;
        }

        public int getType() {
            return type;
        }

        public void setHwRoomToken(String hwRoomToken) {
            this.hwRoomToken = hwRoomToken;
        }

        public void setHwUuid(String hwUuid) {
            this.hwUuid = hwUuid;
        }

        public void setRcUrl(String rcUrl) {
            this.rcUrl = rcUrl;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
