// Stand-in for the IM push library (io.rong.push.notification, not served): one notification to show.
package io.rong.push.notification;

import java.io.Serializable;

import io.rong.push.RongPushClient;

public class PushNotificationMessage implements Serializable {
    private String objectName;
    private String targetId;
    private long receivedTime;
    private RongPushClient.ConversationType conversationType;
    private String pushTitle;
    private String pushContent;
    private String pushData;

    public String getObjectName() { return objectName; }
    public void setObjectName(String objectName) { this.objectName = objectName; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long receivedTime) { this.receivedTime = receivedTime; }
    public RongPushClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongPushClient.ConversationType type) { this.conversationType = type; }
    public String getPushTitle() { return pushTitle; }
    public void setPushTitle(String pushTitle) { this.pushTitle = pushTitle; }
    public String getPushContent() { return pushContent; }
    public void setPushContent(String pushContent) { this.pushContent = pushContent; }
    public String getPushData() { return pushData; }
    public void setPushData(String pushData) { this.pushData = pushData; }
}
