/*
 * Reply pairing a message count with the newest message, which Gson reads from latest_message into
 * a CommentRecordDetail. count has no annotation, so the default Gson policy reads the key count.
 */
package io.rongcloud.moment.lib.model.repo;

import com.google.gson.annotations.SerializedName;

/**
 * 最后一条消息的摘要信息，包括消息本身和消息的条数
 */

public class LatestMessageSummary {
    /**
     * 消息条数
     */
    private int count;
    /**
     * 最后一条消息
     */
    @SerializedName("latest_message")
    private CommentRecordDetail latestMessage;

    public int getCount() {
        return count;
    }

    public CommentRecordDetail getLatestMessage() {
        return latestMessage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLatestMessage(CommentRecordDetail latestMessage) {
        this.latestMessage = latestMessage;
    }
}
