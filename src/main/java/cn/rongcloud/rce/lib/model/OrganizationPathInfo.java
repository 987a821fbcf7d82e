/*
 * Names one step in an organization path by id, name and type code. It parcels those three values
 * in the order id, name, type, and the Parcel constructor reads them back in the same order.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrganizationPathInfo implements Parcelable {

    public OrganizationPathInfo() {
    }

    private String id;
    private String name;
    private int type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Looks the code up by value, so an unknown code yields STAFF rather than failing.
     */
    public OrganizationType getType() {
        return OrganizationType.getOrganizationType(type);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(OrganizationType type) {
        this.type = type.getValue();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.type);
    }

    public OrganizationPathInfo(String id, String name, OrganizationType type) {
        this.id = id;
        this.name = name;
        // Stores the ordinal, while setType stores getValue(). The two agree because each
        // OrganizationType's value equals its position; for example, DEPARTMENT gives 1 either
        // way.
        this.type = type.ordinal();
    }

    protected OrganizationPathInfo(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.type = in.readInt();
    }

    public static final Parcelable.Creator<OrganizationPathInfo> CREATOR = new Parcelable.Creator<OrganizationPathInfo>() {
        @Override
        public OrganizationPathInfo createFromParcel(Parcel source) {
            return new OrganizationPathInfo(source);
        }

        @Override
        public OrganizationPathInfo[] newArray(int size) {
            return new OrganizationPathInfo[size];
        }
    };
}
