/*
 * Message content that carries one company name. Built from raw bytes, it reads the name from the
 * company_name key of a UTF-8 JSON payload. Through an Android Parcel it copies that one string
 * out and back in, and CREATOR rebuilds instances through the Parcel constructor, so that
 * constructor and writeToParcel must handle the same fields in the same order.
 */
package cn.rongcloud.rce.lib.message;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rce.lib.log.RceLog;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RCE:UserTypeChanged", flag = MessageTag.NONE)
public class UserTypeChangedMessage extends MessageContent {

    private String companyName;

    /**
     * Reads exactly the one string that writeToParcel writes, so any added field must be read here
     * at the same position it is written.
     */
    public UserTypeChangedMessage(Parcel in) {
        companyName = in.readString();
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(companyName);
    }

    public static final Parcelable.Creator<UserTypeChangedMessage> CREATOR = new Parcelable.Creator<UserTypeChangedMessage>() {

        @Override
        public UserTypeChangedMessage createFromParcel(Parcel source) {
            return new UserTypeChangedMessage(source);
        }

        @Override
        public UserTypeChangedMessage[] newArray(int size) {
            return new UserTypeChangedMessage[size];
        }
    };

    public UserTypeChangedMessage() {

    }

    public UserTypeChangedMessage(byte[] data) {
        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString gives an empty string when the key is absent, so a payload without
            // company_name leaves companyName as "" rather than null.
            companyName = jsonObject.optString("company_name");
        } catch (JSONException e) {
            // Malformed JSON is only logged, and the object is still built with companyName left
            // null.
            RceLog.e("UserTypeChangedMessage", "JSONException " + e.getMessage());
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
