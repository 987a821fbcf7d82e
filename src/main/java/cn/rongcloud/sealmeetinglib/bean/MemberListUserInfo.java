/*
 * Pairs an RTC user with a flag saying whether that user is the local participant, and lets the
 * pair cross Android parcel boundaries. writeToParcel writes the flag and then the user, and the
 * parcel constructor reads them back in that same order, so the two must change together.
 */
package cn.rongcloud.sealmeetinglib.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.rongcloud.rtc.api.RCRTCUser;

/**
 * 主要功能：区分视图展示
 */
public class MemberListUserInfo implements Parcelable {
    private boolean isLocal;
    private RCRTCUser rcrtcUser;

    public MemberListUserInfo(RCRTCUser rcrtcUser, boolean isLocal) {
        this.rcrtcUser = rcrtcUser;
        this.isLocal = isLocal;
    }


    public RCRTCUser getRcrtcUser() {
        return rcrtcUser;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean local) {
        isLocal = local;
    }

    public void setRcrtcUser(RCRTCUser rcrtcUser) {
        this.rcrtcUser = rcrtcUser;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is stored as 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isLocal ? (byte) 1 : (byte) 0);
        // Because of the cast, the held user object must itself implement Parcelable when this
        // object is parcelled.
        dest.writeParcelable((Parcelable) this.rcrtcUser, 0);
    }


    protected MemberListUserInfo(Parcel in) {
        this.isLocal = in.readByte() != 0;
        // Uses the current thread's context class loader to find the user's concrete class while
        // unparcelling.
        this.rcrtcUser = in.readParcelable(Thread.currentThread().getContextClassLoader());
    }

    public static final Creator<MemberListUserInfo> CREATOR = new Creator<MemberListUserInfo>() {
        @Override
        public MemberListUserInfo createFromParcel(Parcel source) {
            return new MemberListUserInfo(source);
        }

        @Override
        public MemberListUserInfo[] newArray(int size) {
            return new MemberListUserInfo[size];
        }
    };
}
