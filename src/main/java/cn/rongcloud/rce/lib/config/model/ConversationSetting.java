/*
 * Wraps a single boolean read from configuration JSON under the key
 * sync_conversation_status_from_rce.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class ConversationSetting {

    /**
     * 是否获取 群/单聊 的隐藏，删除信息的场景需要
     */
    @SerializedName("sync_conversation_status_from_rce")
    private boolean conversationStatus;

    /**
     * Gson uses this no-arg constructor, so the flag stays false when the key is missing.
     */
    public ConversationSetting() {
    }

    public boolean isConversationStatus() {
        return conversationStatus;
    }

    public void setConversationStatus(boolean conversationStatus) {
        this.conversationStatus = conversationStatus;
    }

    /**
     * Lets code build an instance with the flag already set, without going through JSON.
     */
    public ConversationSetting(boolean conversationStatus) {
        this.conversationStatus = conversationStatus;
    }
}
