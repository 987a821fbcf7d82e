/*
 * Carries a meeting notification as a custom IM message made of an action code, an operator id and
 * an optional ResData payload whose only content is an extra string. Incoming bytes are decoded as
 * UTF-8 JSON in the byte-array constructor and outgoing ones are produced by encode.
 * parseJsonToWhiteData and getDataInfo convert the nested "data" object in each direction.
 * Parcelling writes the action, operator id, data and user info in one fixed order, which the
 * Parcel constructor reads back.
 */
package cn.rongcloud.sealmeetinglib.bean.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.common.util.log.SLog;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要功能：会议通知消息
 */
@MessageTag(value = "RCMT:MeetingNtfy", flag = MessageTag.NONE)
public class MeetingNotifyMessage extends MessageContent {
    private static final String TAG = "JoinWhiteMessage";
    private int action;
    private String operatorId;
    private ResData data;

    /**
     * A null array or an undecodable payload leaves action at 0 and the other fields null; errors
     * are logged, never thrown.
     */
    public MeetingNotifyMessage(byte[] data) {
        if (data == null) {
            SLog.e(TAG,"Create a whiteboard custom message data is null ");
            return;
        }
        String jsonStr = null;
        try {
            jsonStr = new String(data, "UTF-8");
            SLog.i("jsonStr", jsonStr);
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG,"Create a whiteboard custom message UnsupportedEncodingException ", e);
        }
        if (jsonStr == null) {
            SLog.e(TAG,"Create a whiteboard custom message jsonStr is null ");
            return;
        }
        // Keys are applied one by one, so a JSONException at "data", for example when it is not an
        // object, keeps the action and operatorId already set.
        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            if (jsonObj.has("user")) {
                setUserInfo(parseJsonToUserInfo(jsonObj.getJSONObject("user")));
            }
            if (jsonObj.has("mentionedInfo")) {
                setMentionedInfo(parseJsonToMentionInfo(jsonObj.getJSONObject("mentionedInfo")));
            }
            if (jsonObj.has("action")) {
                setAction(jsonObj.getInt("action"));
                SLog.e(TAG,String.valueOf(jsonObj.getInt("action")));
            }
            if (jsonObj.has("operatorId")) {
                setOperatorId(jsonObj.getString("operatorId"));
                SLog.e(TAG,jsonObj.getString("operatorId"));
            }
            if (jsonObj.has("data")) {
                // {"data":{"extra":"x"}} becomes a ResData whose extra is "x".
                setData(parseJsonToWhiteData(jsonObj.getJSONObject("data")));
                SLog.e(TAG,jsonObj.getString("data"));
            }
        } catch (JSONException e) {
            SLog.e(TAG,"Create a whiteboard custom message JSONException byte[] data " + e.getMessage());
        }
    }


    @Override
    public byte[] encode() {
        // Mirrors the constructor: user and mention info are written when present, action always,
        // operatorId only when non-empty, and data only when a ResData is set.
        JSONObject jsonObj = new JSONObject();
        try {
            if (getJSONUserInfo() != null) {
                jsonObj.putOpt("user", getJSONUserInfo());
            }
            if (getJsonMentionInfo() != null) {
                jsonObj.putOpt("mentionedInfo", getJsonMentionInfo());
            }
            SLog.e(TAG,"action " + action);
            jsonObj.put("action", action);
            if (!TextUtils.isEmpty(operatorId)) {
                jsonObj.put("operatorId", operatorId);
                SLog.e(TAG,"operatorId " + operatorId);
            }
            if (getDataInfo() != null) {
                jsonObj.putOpt("data", getDataInfo());
                SLog.e(TAG,"data " + getData().getClass().getSimpleName());
            }else {
                SLog.e(TAG,"data null");
            }
        } catch (JSONException e) {
            SLog.e(TAG,"Create a whiteboard custom message JSONException encode " + e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            SLog.e(TAG,"Create a whiteboard custom message UnsupportedEncodingException ", e);
        }
        // Null only when UTF-8 encoding fails.
        return null;
    }


    /**
     * optString yields an empty string rather than null for a missing "extra", so any "data"
     * object produces a ResData; an empty {} gives one whose extra is "".
     */
    public ResData parseJsonToWhiteData(JSONObject jsonObject) {
        String extra = jsonObject.optString("extra");
        if (extra != null) {
            return new ResData(extra);
        }
        return null;
    }

    /**
     * Returns null only when no ResData is set. Otherwise the object holds "extra" only if it is
     * non-empty, so a ResData with extra "" encodes as {}.
     */
    public JSONObject getDataInfo() {
        if (getData() != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                if (!TextUtils.isEmpty(getData().getExtra())) {
                    jsonObject.put("extra", getData().getExtra());
                }

            } catch (JSONException e) {
                RLog.e("MessageContent", "JSONException " + e.getMessage());
            }
            return jsonObject;
        }
        return null;
    }

    public int getAction() {
        return action;
    }

    public ResData getData() {
        return data;
    }

    public String getOperatorId() {
        return operatorId;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setData(ResData data) {
        this.data = data;
    }

    public void setOperatorId(String operatorId) {
        this.operatorId = operatorId;
    }

    public static final Creator<MeetingNotifyMessage> CREATOR = new Creator<MeetingNotifyMessage>() {
        @Override
        public MeetingNotifyMessage createFromParcel(Parcel source) {
            return new MeetingNotifyMessage(source);
        }

        @Override
        public MeetingNotifyMessage[] newArray(int size) {
            return new MeetingNotifyMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getAction());
        dest.writeString(getOperatorId());
        // The order must match the Parcel constructor: action, operator id, data, then user info.
        ParcelUtils.writeToParcel(dest, getData());
        ParcelUtils.writeToParcel(dest, getUserInfo());
    }

    public MeetingNotifyMessage(Parcel in) {
        setAction(in.readInt());
        setOperatorId(in.readString());
        setData(ParcelUtils.readFromParcel(in, ResData.class));
        setUserInfo(ParcelUtils.readFromParcel(in, UserInfo.class));
    }


    /**
     * Nested payload of the notification, which parcels only its extra string.
     */
    public static class ResData implements Parcelable {
        private String extra;

        public String getExtra() {
            // Never returns null, so callers can test for emptiness without a null check.
            return extra == null ? "" : extra;
        }

        public void setExtra(String extra) {
            this.extra = extra;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes getExtra, so a null extra comes back as "" after a parcel round trip.
            ParcelUtils.writeToParcel(dest, getExtra());
        }

        public ResData() {
        }

        public ResData(String extra) {
            this.extra = extra;
        }

        protected ResData(Parcel in) {
            setExtra(ParcelUtils.readFromParcel(in));
        }

        public static final Creator<ResData> CREATOR = new Creator<ResData>() {
            @Override
            public ResData createFromParcel(Parcel source) {
                return new ResData(source);
            }

            @Override
            public ResData[] newArray(int size) {
                return new ResData[size];
            }
        };
    }


}
