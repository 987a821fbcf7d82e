/*
 * Carries a friend's id, name, portrait URL, phone, user type, two nullable timestamps and a
 * mutual-friend flag, and moves them through Android Parcels. The user type is kept as a raw int
 * and is converted to or from UserType only in getUserType and setUserType. writeToParcel and the
 * Parcel constructor share one field order, which puts name before portrait_url, unlike the
 * declarations.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FriendInfo implements Parcelable {
    private String id;
    private String portrait_url;
    private String name;
    private String tel;
    /**
     * Raw int form of UserType. It stays 0 if never set, and getUserType passes whatever value is
     * stored to UserType.valueOf.
     */
    private int user_type;
    /**
     * Boxed Long, so it may be null after JSON parsing without this key; writeToParcel keeps the
     * null.
     */
    private Long create_dt;
    private Long update_dt;
    private boolean is_both_friend;

    /**
     * Public, unlike the favourites classes' Parcel constructors, so other code can build a
     * FriendInfo straight from a Parcel. That Parcel must be positioned at data written by
     * writeToParcel.
     */
    public FriendInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.portrait_url = in.readString();
        this.tel = in.readString();
        this.user_type = in.readInt();
        // Gives null when the value written was null.
        this.create_dt = (Long) in.readValue(Long.class.getClassLoader());
        this.update_dt = (Long) in.readValue(Long.class.getClassLoader());
        // The flag is written as 1 or 0; any other stored int would read back as false.
        this.is_both_friend = (in.readInt() == 1) ? true : false;
    }

    public static final Creator<FriendInfo> CREATOR = new Creator<FriendInfo>() {
        @Override
        public FriendInfo createFromParcel(Parcel source) {
            return new FriendInfo(source);
        }

        @Override
        public FriendInfo[] newArray(int i) {
            return new FriendInfo[i];
        }
    };

    public Long getCreate_dt() {
        return create_dt;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public String getTel() {
        return tel;
    }

    public Long getUpdate_dt() {
        return update_dt;
    }

    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    public boolean isBothFriend() {
        return is_both_friend;
    }

    public void setCreate_dt(Long create_dt) {
        this.create_dt = create_dt;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBothFriend(boolean is_both_friend) {
        this.is_both_friend = is_both_friend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPortraitUrl(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUpdate_dt(Long update_dt) {
        this.update_dt = update_dt;
    }

    /**
     * Stores the enum's int value; a null userType throws NullPointerException here.
     */
    public void setUserType(UserType userType) {
        this.user_type = userType.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.portrait_url);
        parcel.writeString(this.tel);
        parcel.writeInt(this.user_type);
        // Both timestamps may be null.
        parcel.writeValue(this.create_dt);
        parcel.writeValue(this.update_dt);
        parcel.writeInt(this.is_both_friend ? 1 : 0);
    }

    public FriendInfo() {
    }
}
