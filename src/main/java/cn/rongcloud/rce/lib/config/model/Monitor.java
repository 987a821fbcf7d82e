/*
 * Holds five on/off switches from configuration JSON, for monitoring sensitive words, devices,
 * conversations, messages and admin operations. Each field is bound to its snake_case key by
 * @SerializedName, and any key missing from the JSON leaves its switch false. The getters and
 * setters only read and write the fields, and nothing here combines the switches.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class Monitor {

    /**
     * sensitive_word_enable : true
     * device_enable : true
     * conversation_enable : true
     * message_enable : true
     * admin_operation_enable : true
     */
    @SerializedName("sensitive_word_enable")
    private boolean sensitiveWordEnable;
    /**
     * Keys must match exactly, for example device_enable. Gson ignores a key spelled differently,
     * and the switch then stays false.
     */
    @SerializedName("device_enable")
    private boolean deviceEnable;
    @SerializedName("conversation_enable")
    private boolean conversationEnable;
    @SerializedName("message_enable")
    private boolean messageEnable;
    @SerializedName("admin_operation_enable")
    private boolean adminOperationEnable;

    public boolean isAdminOperationEnable() {
        return adminOperationEnable;
    }

    public boolean isConversationEnable() {
        return conversationEnable;
    }

    public boolean isDeviceEnable() {
        return deviceEnable;
    }

    public boolean isMessageEnable() {
        return messageEnable;
    }

    public boolean isSensitiveWordEnable() {
        return sensitiveWordEnable;
    }

    public void setAdminOperationEnable(boolean adminOperationEnable) {
        this.adminOperationEnable = adminOperationEnable;
    }

    public void setConversationEnable(boolean conversationEnable) {
        this.conversationEnable = conversationEnable;
    }

    public void setDeviceEnable(boolean deviceEnable) {
        this.deviceEnable = deviceEnable;
    }

    public void setMessageEnable(boolean messageEnable) {
        this.messageEnable = messageEnable;
    }

    public void setSensitiveWordEnable(boolean sensitiveWordEnable) {
        this.sensitiveWordEnable = sensitiveWordEnable;
    }
}
