/*
 * Privacy settings mapped by Gson. Only three fields carry explicit JSON names; the rest use their
 * field names. Nothing has a default value: lists stay null when absent, counts and timestamp are
 * 0 and enabled is false.
 */
package io.rongcloud.moment.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @decs: 朋友圈隐私权限
 */
public class PrivacySettings {
    private String ownerId; // 自己的id

    /**
     * Read from the snake_case key "ignore_users".
     */
    @SerializedName("ignore_users")
    private List<String> ignoreUsers;

    // 禁止好友查看自己的朋友圈
    @SerializedName("invisiable_to")
    private List<String> invisibleTo;

    /**
     * No annotation, so Gson maps this to the key "visibleCount", unlike the snake_case stranger
     * count below.
     */
    private int visibleCount;

    /**
     * Read from the key "stranger_visible_count".
     */
    @SerializedName("stranger_visible_count")
    private int strangerVisibleCount;

    private boolean enabled;
    private long timestamp;

    public String getOwnerId() {
        return ownerId;
    }

    /**
     * Returns the stored list itself, which is null if the JSON had no such key.
     */
    public List<String> getIgnoreUsers() {
        return ignoreUsers;
    }

    public List<String> getInvisibleTo() {
        return invisibleTo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public int getStrangerVisibleCount() {
        return strangerVisibleCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setIgnoreUsers(List<String> ignoreUsers) {
        this.ignoreUsers = ignoreUsers;
    }

    public void setInvisibleTo(List<String> invisibleTo) {
        this.invisibleTo = invisibleTo;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public void setStrangerVisibleCount(int strangerVisibleCount) {
        this.strangerVisibleCount = strangerVisibleCount;
    }
}
