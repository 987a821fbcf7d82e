/*
 * Defines the kit's quote-reply message on top of the IM library's ReferenceMessage, adding only
 * ways to build it and a Parcelable creator. A sender builds it with obtainMessage and then
 * buildSendText. Received copies are rebuilt from raw bytes or a Parcel through the matching
 * constructors, which leave all decoding to the superclass.
 */
package cn.rongcloud.rce.lib.reference;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ReferenceMessage;

/**
 * The kit's reply message: the typed text plus the quoted message and its sender. It travels under its own
 * type name so that the kit's own provider and media handler (ReferenceImageMessageHandler) handle it.
 */
@MessageTag(value = "RCE:ReferenceMsg", flag = MessageTag.ISCOUNTED, messageHandler = ReferenceImageMessageHandler.class)
public class RceReferenceMessage extends ReferenceMessage {

    public RceReferenceMessage() {
    }

    /**
     * Hands the encoded message body to ReferenceMessage, which does all the parsing.
     */
    public RceReferenceMessage(byte[] data) {
        super(data);
    }

    public RceReferenceMessage(Parcel in) {
        super(in);
    }

    /** A reply to content that userId sent; the text is set later through buildSendText. */
    public static RceReferenceMessage obtainMessage(String userId, MessageContent referenceContent) {
        RceReferenceMessage message = new RceReferenceMessage();
        message.setUserId(userId);
        message.setReferenceContent(referenceContent);
        return message;
    }

    public void buildSendText(String text) {
        setEditSendText(text);
    }

    /**
     * CREATOR must build this subclass, so that a message passed through a Parcel comes back as
     * RceReferenceMessage rather than as the parent type.
     */
    public static final Creator<RceReferenceMessage> CREATOR = new Creator<RceReferenceMessage>() {
        public RceReferenceMessage createFromParcel(Parcel in) {
            return new RceReferenceMessage(in);
        }

        public RceReferenceMessage[] newArray(int size) {
            return new RceReferenceMessage[size];
        }
    };
}
