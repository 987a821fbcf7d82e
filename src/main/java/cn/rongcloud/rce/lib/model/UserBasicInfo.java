/*
 * Holds a user's id, name, portrait URL and user type plus a match start and end pair, and moves
 * them across Android Parcels. Gson maps the JSON keys portrait_url and user_type onto the
 * camel-case fields through @SerializedName, while id and name use their own names. writeToParcel
 * and the Parcel constructor handle the six fields in the same order and must stay in step.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UserBasicInfo implements Parcelable {
    private String id = "";
    private String name = "";

    @SerializedName("portrait_url")
    private String portraitUrl = "";

    @SerializedName("user_type")
    private int userType;

    /**
     * Both match bounds start at 0, not -1 as in SearchStaffInfo. A fresh object therefore reports
     * a span of 0 to 0 that cannot be told apart from one stored that way.
     */
    private int matchStart;
    private int matchEnd;

    public String getId() {
        return id;
    }

    public int getMatchEnd() {
        return matchEnd;
    }

    public int getMatchStart() {
        return matchStart;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Converts the stored int through UserType.valueOf on each call.
     */
    public UserType getUserType() {
        return UserType.valueOf(userType);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMatchEnd(int matchEnd) {
        this.matchEnd = matchEnd;
    }

    public void setMatchStart(int matchStart) {
        this.matchStart = matchStart;
    }

    public void setName(String nickname) {
        this.name = nickname;
    }

    public void setPortraitUrl(String avatar_uri) {
        this.portraitUrl = avatar_uri;
    }

    /**
     * type must be non-null, because its getValue supplies the stored int.
     */
    public void setUserType(UserType type) {
        this.userType = type.getValue();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(portraitUrl);
        dest.writeInt(userType);
        dest.writeInt(matchStart);
        dest.writeInt(matchEnd);
    }

    public UserBasicInfo() {
    }

    protected UserBasicInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        portraitUrl = in.readString();
        userType = in.readInt();
        matchStart = in.readInt();
        matchEnd = in.readInt();
    }

    /**
     * Android calls createFromParcel to rebuild an object through the Parcel constructor. newArray
     * returns an array of nulls of the given size.
     */
    public static final Creator<UserBasicInfo> CREATOR = new Creator<UserBasicInfo>() {
        @Override
        public UserBasicInfo createFromParcel(Parcel in) {
            return new UserBasicInfo(in);
        }

        @Override
        public UserBasicInfo[] newArray(int size) {
            return new UserBasicInfo[size];
        }
    };
}
