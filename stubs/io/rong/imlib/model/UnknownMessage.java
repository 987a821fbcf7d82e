// Stand-in for the IM client library (io.rong.imlib.model.UnknownMessage, not served): a message of a type this
// client has not registered; it keeps the raw bytes.
package io.rong.imlib.model;

import android.os.Parcel;

public class UnknownMessage extends MessageContent {
    private byte[] data;

    public UnknownMessage(byte[] data) {
        this.data = data;
    }

    @Override
    public byte[] encode() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(data);
    }

    public static final Creator<UnknownMessage> CREATOR = new Creator<UnknownMessage>() {
        public UnknownMessage createFromParcel(Parcel in) { return new UnknownMessage(in.createByteArray()); }
        public UnknownMessage[] newArray(int size) { return new UnknownMessage[size]; }
    };
}
