/*
 * Content-free status message type registered with the IM library under its tag. encode always
 * sends an empty JSON object, and every constructor and the parcel path carry no fields, so
 * instances are interchangeable.
 */
package io.rongcloud.moment.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 朋友圈有更新的消息: tells the client that the feed changed, so that it reloads; it carries no data.
 */
@MessageTag(value = "RCE:MomentsUpdate", flag = MessageTag.STATUS)
public class MomentsUpdateMessage extends MessageContent {

    public MomentsUpdateMessage() {
    }

    /**
     * The payload is ignored, since the message has no fields to fill.
     */
    public MomentsUpdateMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        // An empty JSON object, the same bytes for every instance.
        return "{}".getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nothing, which matches the parcel constructor reading nothing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    protected MomentsUpdateMessage(Parcel in) {
    }

    public static final Parcelable.Creator<MomentsUpdateMessage> CREATOR = new Parcelable.Creator<MomentsUpdateMessage>() {
        @Override
        public MomentsUpdateMessage createFromParcel(Parcel source) {
            return new MomentsUpdateMessage(source);
        }

        @Override
        public MomentsUpdateMessage[] newArray(int size) {
            return new MomentsUpdateMessage[size];
        }
    };
}
