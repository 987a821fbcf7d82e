/*
 * Carries a self-destruct time setting and the id of the user who set it, both as JSON and through
 * a Parcel. Instances for sending come from obtain, because the no-arg constructor is
 * package-private. encode puts the two fields into JSON under "destructTimer" and
 * "operatorUserId", and the byte[] constructor reads the same keys back.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置自毁时间定义消息
 * */
@MessageTag(value = "RCE:SCBurnTimeMsg", flag = MessageTag.ISPERSISTED)
public class SelfDestructTimeMessage extends MessageContent {

    private long selfDestructTime;
    private String operatorUserId;

    SelfDestructTimeMessage() {
    }

    public static SelfDestructTimeMessage obtain(long selfDestructTime, String operatorUserId) {
        SelfDestructTimeMessage message = new SelfDestructTimeMessage();
        message.setSelfDestructTime(selfDestructTime);
        message.setOperatorUserId(operatorUserId);
        return message;
    }

    @Override
    public byte[] encode() {
        // In org.json, putting a null value removes the key, so a null operatorUserId is left out
        // of the JSON and decodes back as null. The bytes use the platform default charset, and so
        // does the decoder.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("destructTimer", this.selfDestructTime);
            jsonObj.put("operatorUserId", this.operatorUserId);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return jsonObj.toString().getBytes();
    }

    public String getOperatorUserId() {
        return this.operatorUserId;
    }

    public long getSelfDestructTime() {
        return this.selfDestructTime;
    }

    public void setOperatorUserId(String operatorUserId) {
        this.operatorUserId = operatorUserId;
    }

    public void setSelfDestructTime(long selfDestructTime) {
        this.selfDestructTime = selfDestructTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.selfDestructTime);
        dest.writeString(this.operatorUserId);
    }

    /**
     * Reads the long and then the string, in the order writeToParcel writes them.
     */
    SelfDestructTimeMessage(Parcel parcel) {
        this.selfDestructTime = parcel.readLong();
        this.operatorUserId = parcel.readString();
    }

    /**
     * Keys absent from the payload leave the time at 0 and the operator null. If "destructTimer"
     * is not a number, getLong throws, and the operator key is then not read either.
     */
    public SelfDestructTimeMessage(byte[] decode) {
        String jsonStr = new String(decode);
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if(jsonObj.has("destructTimer")) {
                this.selfDestructTime = jsonObj.getLong("destructTimer");
            }

            if(jsonObj.has("operatorUserId")) {
                this.operatorUserId = jsonObj.getString("operatorUserId");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SelfDestructTimeMessage> CREATOR = new Parcelable.Creator<SelfDestructTimeMessage>() {
        @Override
        public SelfDestructTimeMessage createFromParcel(Parcel source) {
            return new SelfDestructTimeMessage(source);
        }

        @Override
        public SelfDestructTimeMessage[] newArray(int size) {
            return new SelfDestructTimeMessage[size];
        }
    };
}
