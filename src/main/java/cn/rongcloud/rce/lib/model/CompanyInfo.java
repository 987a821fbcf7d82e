/*
 * Holds one company record mapped by Gson, where annotated fields take their snake_case JSON keys
 * and the rest use their own field names. The company kind is stored as a raw int and translated
 * through CompanyType on each read and write. equals and hashCode both use only the id, so two
 * records count as the same company whatever their other fields hold.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class CompanyInfo {

    /** Normal status */
    public static final int STATE_NORMAL = 0;
    /** Inactive status */
    public static final int STATE_INACTIVE = 1;
    /** Deleted status */
    public static final int SATE_DELETED = 2;

    /**
     * Strings set to "" here keep that value when an instance is built through the default
     * constructor and the field is left unset; groupId, groupManagerId, parentId and the two
     * keyword fields start as null instead.
     */
    private String id = "";
    private String name = "";
    @SerializedName("logo_url")
    private String portraitUrl = "";
    private String address = "";
    private String email = "";

    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_manager_id")
    private String groupManagerId;
    private int state;
    private int version;

    private int hidden;

    /**
     * Raw company-type code, read and written through getCompanyType and setCompanyType rather
     * than directly.
     */
    private int type;
    @SerializedName("full_name")
    private String fullName = "";
    private String phone = "";
    @SerializedName("parent_id")
    private String parentId;
    @SerializedName("member_count")
    private int memberCount;
    private int level;
    /**
     * int_p1, int_p2 and vchar_p3 are exposed only through getExtra1, getExtra2, getExtra3 and
     * their matching setters.
     */
    private int int_p1;
    private int int_p2;
    private String vchar_p3 = "";
    private String name_keyword_initial;
    private String name_keyword_full;



    /**
     * A stored code with no matching CompanyType falls back to NORMAL_COMPANY: type 1 returns
     * INDEPENDENT, while 5 returns NORMAL_COMPANY.
     */
    public CompanyType getCompanyType() {
        return CompanyType.getCompanyType(type);
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public int getExtra1() {
        return int_p1;
    }

    public int getExtra2() {
        return int_p2;
    }

    public String getExtra3() {
        return vchar_p3;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupManagerId() {
        return groupManagerId;
    }

    public int getHidden() {
        return hidden;
    }

    public String getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public String getName() {
        return name;
    }

    public String getName_keyword_full() {
        return name_keyword_full;
    }

    public String getName_keyword_initial() {
        return name_keyword_initial;
    }

    public String getParentId() {
        return parentId;
    }

    public String getPhone() {
        return phone;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getState() {
        return state;
    }

    public int getVersion() {
        return version;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * type must not be null, since its value is read directly; only the int is kept, so the enum
     * is looked up again on every getCompanyType call.
     */
    public void setCompanyType(CompanyType type) {
        this.type = type.getValue();
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtra1(int int_p1) {
        this.int_p1 = int_p1;
    }

    public void setExtra2(int int_p2) {
        this.int_p2 = int_p2;
    }

    public void setExtra3(String vchar_p3) {
        this.vchar_p3 = vchar_p3;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setGroupManagerId(String groupManagerId) {
        this.groupManagerId = groupManagerId;
    }

    public void setHidden(int hidden) {
        this.hidden = hidden;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setMemberCount(int member_count) {
        this.memberCount = member_count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setName_keyword_full(String name_keyword_full) {
        this.name_keyword_full = name_keyword_full;
    }

    public void setName_keyword_initial(String name_keyword_initial) {
        this.name_keyword_initial = name_keyword_initial;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public boolean equals(Object o) {
        // null and any object that is not a CompanyInfo are unequal; two records with id "c1" but
        // different names are equal.
        if (o == null || !(o instanceof CompanyInfo)) {
            return false;
        }

        CompanyInfo info = (CompanyInfo) o;
        // This object's id must be non-null when comparing, since getId() is dereferenced.
        return getId().equals(info.getId());
    }

    @Override
    public int hashCode() {
        // Hashes only the id to match equals, so a HashSet holds one CompanyInfo per id; changing
        // the id after insertion leaves the entry under its old hash.
        return getId().hashCode();
    }
}
