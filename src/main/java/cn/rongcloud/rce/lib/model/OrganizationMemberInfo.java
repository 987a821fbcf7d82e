/*
 * Describes one node of an organization tree, such as a staff member, department or company,
 * filled from JSON through the Gson names and passed between components as a Parcelable. The
 * stored int type is exposed as an OrganizationType, and the path list holds OrganizationPathInfo
 * entries that are parcelled along with it. writeToParcel and the protected Parcel constructor
 * form a matched pair: CREATOR calls the constructor, which must read each value in the order it
 * was written.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class OrganizationMemberInfo implements Parcelable {

    public OrganizationMemberInfo() {
    }

    private String id;
    @SerializedName("parent_id")
    private String parentId = "";
    private int parentType;
    private List<OrganizationPathInfo> path;
    /**
     * Raw type code, which getType reads back as an index into OrganizationType.values().
     */
    private int type;
    private String name = "";
    private String alias = "";
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    @SerializedName("member_count")
    private int memberCount;
    @SerializedName("create_dt")
    private long createDate;
    @SerializedName("update_dt")
    private long updateDate;
    private String departmentName;
    private int order;
    private boolean isExecutive;
    private int executiveCount;
    private CompanyType companyType;

    public String getAlias() {
        return alias;
    }

    public CompanyType getCompanyType() {
        return companyType;
    }

    public long getCreateDate() {
        return createDate;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getExecutiveCount() {
        return executiveCount;
    }

    public String getId() {
        return id;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    public String getParentId() {
        return parentId;
    }

    public int getParentType() {
        return parentType;
    }

    public List<OrganizationPathInfo> getPath() {
        return path;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    /**
     * Indexes by declaration position, which matches the codes 0 to 3 because each constant's
     * value equals its position. A stored code outside 0 to 3, such as 4 or -1, throws
     * ArrayIndexOutOfBoundsException.
     */
    public OrganizationType getType() {
        return OrganizationType.values()[type];
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public boolean isExecutive() {
        return isExecutive;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public void setCompanyType(CompanyType companyType) {
        this.companyType = companyType;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public void setExecutive(boolean executive) {
        this.isExecutive = executive;
    }

    public void setExecutiveCount(int executiveCount) {
        this.executiveCount = executiveCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setParentType(int parentType) {
        this.parentType = parentType;
    }

    public void setPath(List<OrganizationPathInfo> path) {
        this.path = path;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Stores getValue(), the same code that getType uses as an index. A null argument throws a
     * NullPointerException.
     */
    public void setType(OrganizationType type) {
        this.type = type.getValue();
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.parentId);
        dest.writeInt(this.parentType);
        dest.writeList(this.path);
        dest.writeInt(this.type);
        dest.writeString(this.name);
        dest.writeString(this.alias);
        dest.writeString(this.portraitUrl);
        dest.writeInt(this.memberCount);
        dest.writeLong(this.createDate);
        dest.writeLong(this.updateDate);
        dest.writeString(this.departmentName);
        dest.writeInt(this.order);
        // The flag travels as byte 1 or 0, and the reader treats any nonzero byte as true.
        dest.writeByte(this.isExecutive ? (byte) 1 : (byte) 0);
        dest.writeInt(this.executiveCount);
    }

    protected OrganizationMemberInfo(Parcel in) {
        this.id = in.readString();
        this.parentId = in.readString();
        this.parentType = in.readInt();
        // A fresh list is created first because readList fills an existing list rather than
        // returning one. OrganizationPathInfo's class loader lets it rebuild those entries.
        this.path = new ArrayList<>();
        in.readList(this.path, OrganizationPathInfo.class.getClassLoader());
        this.type = in.readInt();
        this.name = in.readString();
        this.alias = in.readString();
        this.portraitUrl = in.readString();
        this.memberCount = in.readInt();
        this.createDate = in.readLong();
        this.updateDate = in.readLong();
        this.departmentName = in.readString();
        this.order = in.readInt();
        this.isExecutive = in.readByte() != 0;
        this.executiveCount = in.readInt();
    }

    public static final Parcelable.Creator<OrganizationMemberInfo> CREATOR = new Parcelable.Creator<OrganizationMemberInfo>() {
        @Override
        public OrganizationMemberInfo createFromParcel(Parcel source) {
            return new OrganizationMemberInfo(source);
        }

        @Override
        public OrganizationMemberInfo[] newArray(int size) {
            return new OrganizationMemberInfo[size];
        }
    };
}
