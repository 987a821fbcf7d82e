/*
 * Carries a user id and a reason decoded from a JSON payload, and copies both to and from a
 * Parcel.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:InactiveCmd", flag = MessageTag.STATUS)
public class InactiveCommandMessage extends MessageContent {
    private String userId;
    private String reason;

    /**
     * Decodes with the platform default charset, and missing keys become empty strings through
     * optString. Unreadable JSON is only printed, which leaves both fields null.
     */
    public InactiveCommandMessage(byte[] data) {
        String jsonStr = new String(data);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            userId = jsonObject.optString("userId");
            reason = jsonObject.optString("reason");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    public String getReason() {
        return reason;
    }

    public String getUserId() {
        return userId;
    }

    public static final Parcelable.Creator<InactiveCommandMessage> CREATOR = new Parcelable.Creator<InactiveCommandMessage>() {

        @Override
        public InactiveCommandMessage createFromParcel(Parcel source) {
            return new InactiveCommandMessage(source);
        }

        @Override
        public InactiveCommandMessage[] newArray(int size) {
            return new InactiveCommandMessage[size];
        }
    };

    /**
     * Reads userId and then reason, the same order writeToParcel writes them. Swapping either side
     * would swap the two values.
     */
    protected InactiveCommandMessage(Parcel in) {
        userId = in.readString();
        reason = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userId);
        dest.writeString(reason);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
