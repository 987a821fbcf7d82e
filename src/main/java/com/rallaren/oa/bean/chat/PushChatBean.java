/*
 * Holds a target ID, a RongPushClient conversation type and an object-name string together in one
 * Serializable object, so the three can travel as a single value wherever Java serialization is
 * used. The constructor sets all three, and each one also has a plain getter and setter.
 */
package com.rallaren.oa.bean.chat;

import io.rong.push.RongPushClient;

import java.io.Serializable;

public class PushChatBean implements Serializable {
    /**
     * 发送人ID
     */
    private String targetId;
    /**
     * 会话类型
     */
    private RongPushClient.ConversationType conversationType;
    /**
     * 消息类型
     */
    private String objectName;

    /**
     * No argument is checked, so any of the three values may be null and stays null until its
     * setter is called.
     */
    public PushChatBean(String targetId, RongPushClient.ConversationType conversationType, String objectName) {
        this.targetId = targetId;
        this.conversationType = conversationType;
        this.objectName = objectName;
    }

    public RongPushClient.ConversationType getConversationType() {
        return conversationType;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setConversationType(RongPushClient.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
