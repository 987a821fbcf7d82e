/*
 * Marks a canceled secret chat with a persisted message that has no fields. The payload and the
 * parcel carry nothing, so the meaning comes only from the message type.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 撤销会话消息
 */

@MessageTag(value = "RCE:SecretCanceled", flag = MessageTag.ISPERSISTED)
public class SecretChatCanceledMessage extends MessageContent {

    @Override
    public byte[] encode() {
        // Sends a fixed one-character body; the byte[] constructor ignores incoming data, so this
        // content is never read back.
        return "1".getBytes();
    }

    public SecretChatCanceledMessage() {

    }

    public SecretChatCanceledMessage(byte[] data) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, matching the Parcel constructor, which reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private SecretChatCanceledMessage(Parcel in) {

    }

    public static final Parcelable.Creator<SecretChatCanceledMessage> CREATOR = new Parcelable.Creator<SecretChatCanceledMessage>() {
        @Override
        public SecretChatCanceledMessage createFromParcel(Parcel source) {
            return new SecretChatCanceledMessage(source);
        }

        @Override
        public SecretChatCanceledMessage[] newArray(int size) {
            return new SecretChatCanceledMessage[size];
        }
    };
}
