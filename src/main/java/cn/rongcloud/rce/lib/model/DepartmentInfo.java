/*
 * Holds one department record mapped by Gson: id, name, full name, parent and company ids, manager
 * id, path, portrait URL, two long timestamps, order, member count, state, version, three extra
 * values and two name keywords. Unlike CompanyInfo it does not override equals or hashCode, so two
 * instances with the same id stay distinct under equals and in hash-based collections.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

public class DepartmentInfo {

    /** Normal status */
    public static final int STATE_NORMAL = 0;
    /** Inactive status */
    public static final int STATE_INACTIVE = 1;
    /** Deleted status */
    public static final int SATE_DELETED = 2;

    /**
     * id, vchar_p3 and the two keyword fields start as null; the other strings start as "" and
     * keep it when built through the default constructor and left unset.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name = "";
    @SerializedName("parent_id")
    private String parentId = "";
    @SerializedName("portrait_url")
    private String portraitUrl = "";
    @SerializedName("full_name")
    private String fullName = "";
    @SerializedName("depart_path")
    private String departPath = "";
    @SerializedName("manager_id")
    private String managerId = "";
    @SerializedName("company_id")
    private String companyId = "";
    /**
     * createDt and updateDt are longs, so numeric values beyond int range still fit.
     */
    @SerializedName("create_dt")
    private long createDt;
    @SerializedName("update_dt")
    private long updateDt;
    /**
     * order, state, version, int_p1, int_p2, vchar_p3 and the keyword fields carry no annotation,
     * so Gson matches them to JSON keys spelled exactly like the field names, such as "order" and
     * "int_p1".
     */
    private int order;
    @SerializedName("member_count")
    private int memberCount;
    private int state;
    private int version;
    private int int_p1;
    private int int_p2;
    private String vchar_p3;
    private String name_keyword_initial;
    private String name_keyword_full;


    public String getCompanyId() {
        return companyId;
    }

    public long getCreateDt() {
        return createDt;
    }

    public String getDepartPath() {
        return departPath;
    }

    public int getExtra1() {
        return int_p1;
    }

    public int getExtra2() {
        return int_p2;
    }

    /**
     * Can return null, since vchar_p3 has no "" default here, unlike the matching CompanyInfo
     * field.
     */
    public String getExtra3() {
        return vchar_p3;
    }

    public String getFullName() {
        return fullName;
    }

    public String getId() {
        return id;
    }

    public String getManagerId() {
        return managerId;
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

    public int getOrder() {
        return order;
    }

    public String getParentId() {
        // Defaults to "" rather than null, so an instance whose parent id was never set returns an
        // empty string.
        return parentId;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getState() {
        return state;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    public int getVersion() {
        return version;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCreateDt(long createDt) {
        this.createDt = createDt;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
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

    public void setId(String id) {
        this.id = id;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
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

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setUpdateDt(long updateDt) {
        this.updateDt = updateDt;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
