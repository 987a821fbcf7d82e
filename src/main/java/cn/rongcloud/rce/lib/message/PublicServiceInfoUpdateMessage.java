/*
 * Decodes an update about a public service account from a JSON payload: its id, an update kind
 * mapped to PublicServiceInfoType, and an optional content object holding an enable flag and an
 * action string. The Parcel path copies the same four fields, storing the type as its int code and
 * the flag as 0 or 1. encode returns an empty array, so this message is only read, not sent.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公众号信息更新消息
 * Public service information update message
 */

@MessageTag(value = "RCE:AppNotify", flag = MessageTag.NONE)
public class PublicServiceInfoUpdateMessage extends MessageContent {
    private String id; // 公众号 id public service id
    private PublicServiceInfoType type;
    //公众号启用状态
    private boolean enable;
    //操作类型,如 del 表示删除操作，add 表示添加操作
    private String action;

    /**
     * Values expected in the action field, e.g. "del" for a removal.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DEL = "del";

    public PublicServiceInfoUpdateMessage(byte[] data) {
        // No charset is named, so the bytes are decoded with the platform default charset.
        String jsonStr = new String(data);
        JSONObject jsonObj;
        try {
            jsonObj = new JSONObject(jsonStr);
            id = jsonObj.optString("id");
            // A missing cmd_type defaults to 1, giving PUBLIC_SERVICE_STATE; a code that is
            // present but unknown, such as 2, gives a null type.
            type = PublicServiceInfoType.getInfoType(jsonObj.optInt("cmd_type",
                    PublicServiceInfoType.PUBLIC_SERVICE_STATE.value));
            // When content is absent, enable stays false and action stays null. If content exists
            // but is not an object, getJSONObject throws and only id and type are kept.
            if (jsonObj.has("content")) {
                JSONObject contentObj = jsonObj.getJSONObject("content");
                enable = contentObj.optBoolean("enable");
                action = contentObj.optString("action");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAction() {
        return action;
    }

    public boolean getEnable() {
        return enable;
    }

    public PublicServiceInfoType getInfoType() {
        return type;
    }

    public String getTargetId() {
        return id;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // A null type is written as the state code 1, so after a parcel round trip it reads back
        // as PUBLIC_SERVICE_STATE instead of null.
        dest.writeInt(this.type != null ? this.type.value : PublicServiceInfoType.PUBLIC_SERVICE_STATE.value);
        dest.writeInt(this.enable ? 1 : 0);
        dest.writeString(this.action);
    }

    protected PublicServiceInfoUpdateMessage(Parcel in) {
        this.id = in.readString();
        this.type = PublicServiceInfoType.getInfoType(in.readInt());
        this.enable = in.readInt() == 1;
        this.action = in.readString();
    }

    public static final Parcelable.Creator<PublicServiceInfoUpdateMessage> CREATOR = new Parcelable.Creator<PublicServiceInfoUpdateMessage>() {
        @Override
        public PublicServiceInfoUpdateMessage createFromParcel(Parcel source) {
            return new PublicServiceInfoUpdateMessage(source);
        }

        @Override
        public PublicServiceInfoUpdateMessage[] newArray(int size) {
            return new PublicServiceInfoUpdateMessage[size];
        }
    };


    /**
     * 公众号信息更新的类型
     */
    public enum PublicServiceInfoType {
        PUBLIC_SERVICE_STATE(1, "publicServiceEnableState"), //公众号启用/禁用状态
        PUBLIC_SERVICE_CHANGE(3, "publicServiceChange");    //公众号增加/删除

        private int value;
        private String msg;

        PublicServiceInfoType(int value, String msg) {
            this.value = value;
            this.msg = msg;
        }

        /**
         * Linear scan over the constants by int code: 1 returns PUBLIC_SERVICE_STATE, 3 returns
         * PUBLIC_SERVICE_CHANGE, and any other value returns null.
         */
        public static PublicServiceInfoType getInfoType(int type) {
            for (PublicServiceInfoType infoType : PublicServiceInfoType.values()) {
                if (infoType.value == type) {
                    return infoType;
                }
            }
            return null;
        }
    }
}
