/*
 * Describes one conference participant, either an internal user identified by userId or an
 * external party identified by a phone number, with a status, a time and a participant type.
 * Status is stored as its integer code and converted to the enum on each read. The type follows
 * from whether userId is empty and is repaired lazily in getType. Gson fills the object from JSON
 * keys such as "user_id", and it travels between components as a Parcelable.
 */
package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.rongcloud.rce.lib.conference.ConferenceCallParticipantType;

import com.google.gson.annotations.SerializedName;

/**
 * 参会方状态 bean
 */
public class ConferenceCallParticipantStatusInfo implements Parcelable {

    @SerializedName("user_id")
    private String userId;
    private String number;
    /**
     * Kept as the raw code so any integer from JSON survives; getStatus maps unknown codes to
     * NONE.
     */
    private int status;
    /**
     * Default for the no-arg constructor, which Gson uses, so deserialized entries start as
     * INTERNAL until getType checks userId.
     */
    private ConferenceCallParticipantType type = ConferenceCallParticipantType.INTERNAL;
    private long time;

    public ConferenceCallParticipantStatusInfo() {
    }

    public ConferenceCallParticipantStatusInfo(Parcel in) {
        this.userId = in.readString();
        this.number = in.readString();
        this.status = in.readInt();
        this.type = ConferenceCallParticipantType.valueOf(in.readInt());
        this.time = in.readLong();
    }

    /**
     * Always marks the entry INTERNAL and leaves number null. getType later switches it to
     * EXTERNAL if userId turns out to be empty.
     */
    public ConferenceCallParticipantStatusInfo(String userId, ConferenceCallParticipantStatus status) {
        this.userId = userId;
        this.type = ConferenceCallParticipantType.INTERNAL;
        this.status = status.getValue();
    }

    public ConferenceCallParticipantStatusInfo(String userId, String number, ConferenceCallParticipantStatus status) {
        this.userId = userId;
        this.number = number;
        // An empty or null userId makes the entry EXTERNAL. For example, userId null with number
        // "12" gives EXTERNAL, while userId "u1" gives INTERNAL.
        this.type = TextUtils.isEmpty(userId) ? ConferenceCallParticipantType.EXTERNAL : ConferenceCallParticipantType.INTERNAL;
        this.status = status.getValue();
    }

    public ConferenceCallParticipantStatusInfo(String userId, String number, ConferenceCallParticipantStatus status, long time) {
        this(userId, number, status);
        this.time = time;
    }

    public String getMobileNumber() {
        return number;
    }

    public ConferenceCallParticipantStatus getStatus() {
        return ConferenceCallParticipantStatus.valueOf(this.status);
    }

    public long getTime() {
        return time;
    }

    /**
     * Rewrites the cached type when it is null or claims INTERNAL without a userId. An EXTERNAL
     * type with a non-empty userId is returned unchanged. For example, an entry from Gson with no
     * "user_id" starts as INTERNAL and becomes EXTERNAL on the first call.
     */
    public ConferenceCallParticipantType getType() {
        if (this.type == null || (this.type.equals(ConferenceCallParticipantType.INTERNAL) && TextUtils.isEmpty(userId))) {
            this.type = !TextUtils.isEmpty(userId) ? ConferenceCallParticipantType.INTERNAL : ConferenceCallParticipantType.EXTERNAL;
        }
        return this.type;
    }

    public String getUserId() {
        return userId;
    }

    public void setMobileNumber(String number) {
        this.number = number;
    }

    public void setStatus(ConferenceCallParticipantStatus participantStatus) {
        this.status = participantStatus.getValue();
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setType(ConferenceCallParticipantType type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order userId, number, status, type, time must match the order the Parcel
     * constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userId);
        dest.writeString(this.number);
        dest.writeInt(this.status);
        // Reads through getType so a null or inconsistent type is repaired before writing.
        dest.writeInt(getType().getValue());
        dest.writeLong(this.time);
    }

    public static final Parcelable.Creator<ConferenceCallParticipantStatusInfo> CREATOR = new Parcelable.Creator<ConferenceCallParticipantStatusInfo>() {
        @Override
        public ConferenceCallParticipantStatusInfo createFromParcel(Parcel source) {
            return new ConferenceCallParticipantStatusInfo(source);
        }

        @Override
        public ConferenceCallParticipantStatusInfo[] newArray(int size) {
            return new ConferenceCallParticipantStatusInfo[size];
        }
    };
}
