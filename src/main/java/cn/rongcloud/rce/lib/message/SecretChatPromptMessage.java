/*
 * A persisted secret-chat prompt that holds no fields; its meaning comes only from the message
 * type.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 密聊提示消息
 */

@MessageTag(value = "RCE:SCPM", flag = MessageTag.ISPERSISTED)
public class SecretChatPromptMessage extends MessageContent {


    @Override
    public byte[] encode() {
        // Sends a fixed one-character body, which the byte[] constructor ignores when decoding.
        return "1".getBytes();
    }

    public SecretChatPromptMessage() {

    }

    public SecretChatPromptMessage(byte[] data) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, matching the empty Parcel constructor that reads nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    private SecretChatPromptMessage(Parcel in) {

    }

    public static final Parcelable.Creator<SecretChatPromptMessage> CREATOR = new Parcelable.Creator<SecretChatPromptMessage>() {

        public SecretChatPromptMessage createFromParcel(Parcel source) {
            return new SecretChatPromptMessage(source);
        }

        public SecretChatPromptMessage[] newArray(int size) {
            return new SecretChatPromptMessage[size];
        }
    };
}
