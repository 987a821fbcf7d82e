/*
 * Carries an int type and three strings, hwUuid, hwRoomToken and rcUrl, as an immutable
 * Parcelable. It can therefore be placed in an Intent or Bundle and rebuilt on the other side.
 */
package cn.rongcloud.sealmeeting.bean.custom;

import android.os.Parcel;
import android.os.Parcelable;

public class WhiteInfoBean implements Parcelable {
    private int type;
    private String hwUuid;
    private String hwRoomToken;
    private String rcUrl;

    public WhiteInfoBean(int type, String hwUuid, String hwRoomToken, String rcUrl) {
        this.type = type;
        this.hwUuid = hwUuid;
        this.hwRoomToken = hwRoomToken;
        this.rcUrl = rcUrl;
    }

    public String getHwRoomToken() {
        return hwRoomToken;
    }

    public String getHwUuid() {
        return hwUuid;
    }

    public String getRcUrl() {
        return rcUrl;
    }

    public int getType() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the int type, then hwUuid, hwRoomToken and rcUrl. The Parcel constructor
        // must read in exactly this order, or values land in the wrong fields.
        dest.writeInt(this.type);
        dest.writeString(this.hwUuid);
        dest.writeString(this.hwRoomToken);
        dest.writeString(this.rcUrl);
    }

    protected WhiteInfoBean(Parcel in) {
        this.type = in.readInt();
        this.hwUuid = in.readString();
        this.hwRoomToken = in.readString();
        this.rcUrl = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel and to allocate typed arrays of
     * a given size.
     */
    public static final Creator<WhiteInfoBean> CREATOR = new Creator<WhiteInfoBean>() {
        @Override
        public WhiteInfoBean createFromParcel(Parcel source) {
            return new WhiteInfoBean(source);
        }

        @Override
        public WhiteInfoBean[] newArray(int size) {
            return new WhiteInfoBean[size];
        }
    };
}
