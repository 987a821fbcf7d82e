/*
 * Represents a phone contact offered for a conference call: its display data, its phone number and
 * an optional linked userId. A contact's identity is its phone number alone. equals uses the loose
 * comparison of PhoneNumberUtils, and hashCode is built to agree with it, so collections such as
 * sets treat differently formatted forms of one number as one contact.
 */
package cn.rongcloud.rce.lib.conference.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

/**
 * 手机联系人
 */
public class PhoneContact implements Parcelable {

    private int contactId;
    private String displayName;
    private String phoneNum;
    private String firstChar;
    private String photoUri;
    private String lookUpKey;
    private String userId;

    public PhoneContact() {
    }

    public PhoneContact(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    /**
     * Reads in the order writeToParcel writes. firstChar and userId are not part of the parcel and
     * come back null.
     */
    protected PhoneContact(Parcel in) {
        this.contactId = in.readInt();
        this.displayName = in.readString();
        this.phoneNum = in.readString();
        this.photoUri = in.readString();
        this.lookUpKey = in.readString();
    }

    /**
     * Compares this contact's raw number with the other contact's dash-stripped getPhoneNum, so
     * the other contact must have a non-null number. Names and ids are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PhoneContact)) {
            return false;
        }
        return PhoneNumberUtils.compare(this.phoneNum, ((PhoneContact) obj).getPhoneNum());
    }

    public int getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getFirstChar() {
        return firstChar;
    }

    public String getLookUpKey() {
        return lookUpKey;
    }

    /**
     * Strips dashes on every read, e.g. "12-34" gives "1234", while the stored field keeps them.
     * Throws if the number was never set.
     */
    public String getPhoneNum() {
        return phoneNum.replace("-", "");
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public int hashCode() {
        // Hashes only the last dialable character before any pause or wait (",", ";"), which any
        // two loosely equal numbers share, so differently written forms ("1-2" vs "12", "12,3" vs
        // "12") hash alike; throws if phoneNum is null.
        String network = phoneNum.split("[,;]", 2)[0];
        for (int i = network.length() - 1; i >= 0; i--) {
            char c = network.charAt(i);
            if (PhoneNumberUtils.isDialable(c)) {
                return c;
            }
        }
        return 0;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setFirstChar(String firstChar) {
        this.firstChar = firstChar;
    }

    public void setLookUpKey(String lookUpKey) {
        this.lookUpKey = lookUpKey;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes contactId, displayName, phoneNum (as stored, with dashes kept), photoUri and
     * lookUpKey, in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.contactId);
        dest.writeString(this.displayName);
        dest.writeString(this.phoneNum);
        dest.writeString(this.photoUri);
        dest.writeString(this.lookUpKey);
    }

    public static final Parcelable.Creator<PhoneContact> CREATOR = new Parcelable.Creator<PhoneContact>() {
        @Override
        public PhoneContact createFromParcel(Parcel source) {
            return new PhoneContact(source);
        }

        @Override
        public PhoneContact[] newArray(int size) {
            return new PhoneContact[size];
        }
    };
}
