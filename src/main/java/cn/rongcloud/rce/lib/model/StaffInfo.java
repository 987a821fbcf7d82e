/*
 * Holds one staff member's profile and passes it between Android components as a Parcelable:
 * contact details, department, duty, supervisor, state, user type, executive flag, sort order,
 * extra slots and keyword strings. State, user type and the executive flag are kept as ints; their
 * accessors turn them into StaffState, UserType or boolean, and the setters do the reverse.
 * writeToParcel writes every field in one fixed order, and the Parcel constructor, called through
 * CREATOR, reads them back in that same order. The two must change together, or later fields read
 * the wrong data.
 */
package cn.rongcloud.rce.lib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class StaffInfo implements Parcelable {
    /**
     * 联系人基本信息数据
     */
    private String id;
    /**
     * Most strings default to an empty string, while id, managerId, departPath and the other unset
     * fields start as null. A Parcel read replaces these defaults with whatever was written, null
     * included.
     */
    private String name = "";
    private String email = "";
    private String portrait_url = "";
    private String portrait_big_url = "";
    private String mobile = "";
    private String tel = "";

    /**
     * 所在的部门的ID
     */
    private String depart_id = "";

    private String depart_name = "";

    private String company_id = "";
    private String duty_name = "";

    /**
     * 职员的管理者
     */
    private String managerId;

    /**
     * 版本号
     */
    private int version;

    /**
     * 人员所在的部门路径
     */
    private String departPath;

    /**
     * 职员的别名
     */
    private String contactAlias;

    /**
     * 职员状态
     */
    private int state;

    /**
     * 职员的直系领导
     */
    private String supervisor_id;

    /**
     * 用户类型
     */
    private int user_type;

    /**
     * 职员直系领导的名称
     */
    private String supervisor_name;

    /**
     * 排序值
     */
    private int order;

    private String code;

    /**
     * 是否是高管
     */
    private int is_executive;

    /**
     * int_p1, int_p2, vchar_p3 and extra are exposed as getExtra1, getExtra2, getExtra3 and
     * getExtra. The two ints default to 0 and the two strings to empty.
     */
    private int int_p1;
    private int int_p2;
    private String vchar_p3 = "";
    private String extra = "";

    private String name_keyword_initial;
    private String name_keyword_full;
    private String duty_keyword_initial;
    private String duty_keyword_full;

    private String staff_no;
    /**
     * display_mobile defaults to 0 and is exposed only as a raw int through getMobileAccess.
     */
    private int display_mobile;

    /**
     * Maps the stored int state to a named value: NORMAL is 0, DISABLE is 1 and DELETED is 2.
     */
    public enum StaffState {
        NORMAL(0),
        DISABLE(1),
        DELETED(2);

        StaffState(int state) {
            this.state = state;
        }

        /**
         * This initializer runs before the constructor body, so each constant ends with the value
         * passed in; for example, DELETED holds 2.
         */
        private int state = 0;

        public int getValue() {
            return state;
        }

        /**
         * Overloads the enum's built-in valueOf(String) with an int lookup that scans the three
         * constants. valueOf(1) gives DISABLE, while valueOf(5) finds no match and returns null.
         */
        public static StaffState valueOf(int state) {
            for (StaffState stateEnum : StaffState.values()) {
                if (state == stateEnum.state) {
                    return stateEnum;
                }
            }
            return null;
        }
    }


    /**
     * getAlias and setAlias read and write the contactAlias field.
     */
    public String getAlias() {
        return contactAlias;
    }

    public String getCode() {
        return code;
    }

    public String getCompanyId() {
        return company_id;
    }

    public String getDepartPath() {
        return departPath;
    }

    public String getDepartmentId() {
        return depart_id;
    }

    public String getDepartmentName() {
        return depart_name;
    }

    public String getDuty() {
        return duty_name;
    }

    public String getDuty_keyword_full() {
        return duty_keyword_full;
    }

    public String getDuty_keyword_initial() {
        return duty_keyword_initial;
    }

    public String getEmail() {
        return email;
    }

    public String getExtra() {
        return extra;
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

    public String getManagerId() {
        return managerId;
    }

    public String getMobile() {
        return mobile;
    }

    public int getMobileAccess() {
        return display_mobile;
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

    public String getPortraitBigUrl() {
        return portrait_big_url;
    }

    public String getPortraitUrl() {
        return portrait_url;
    }

    public String getStaffNo() {
        return staff_no;
    }

    /**
     * A new object has state 0 and returns NORMAL. A stored int outside 0 to 2, such as one read
     * from a Parcel, makes this return null.
     */
    public StaffState getState() {
        return StaffState.valueOf(state);
    }

    public String getSupervisorId() {
        return supervisor_id;
    }

    public String getSupervisorName() {
        return supervisor_name;
    }

    public String getTel() {
        return tel;
    }

    public String getUserId() {
        return id;
    }

    /**
     * Converts the stored int through UserType.valueOf on each call; user_type starts at 0.
     */
    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    public int getVersion() {
        return version;
    }

    /**
     * Compares the raw int with 2, so it works even when getState would return null.
     */
    public boolean isDeleted() {
        return state == StaffState.DELETED.getValue();
    }

    /**
     * Only the value 1 counts as executive; 0 or any other int, such as 2, gives false.
     */
    public boolean isExecutive() {
        return is_executive == 1;
    }

    public void setAlias(String alias) {
        this.contactAlias = alias;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompanyId(String companyid) {
        this.company_id = companyid;
    }

    public void setDepartPath(String departPath) {
        this.departPath = departPath;
    }

    public void setDepartmentId(String departmentid) {
        this.depart_id = departmentid;
    }

    public void setDepartmentName(String departmentName) {
        this.depart_name = departmentName;
    }

    public void setDuty(String duty) {
        this.duty_name = duty;
    }

    public void setDuty_keyword_full(String duty_keyword_full) {
        this.duty_keyword_full = duty_keyword_full;
    }

    public void setDuty_keyword_initial(String duty_keyword_initial) {
        this.duty_keyword_initial = duty_keyword_initial;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores true as 1 and false as 0, the form that isExecutive and the Parcel code use.
     */
    public void setExecutive(boolean executive) {
        is_executive = executive ? 1 : 0;
    }

    public void setExtra(String p4) {
        this.extra = p4;
    }

    public void setExtra1(int p1) {
        this.int_p1 = p1;
    }

    public void setExtra2(int p2) {
        this.int_p2 = p2;
    }

    public void setExtra3(String p3) {
        this.vchar_p3 = p3;
    }

    public void setId(String user_id) {
        this.id = user_id;
    }

    public void setManagerId(String managerId) {
        this.managerId = managerId;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String display_name) {
        this.name = display_name;
    }

    public void setName_keyword_full(String name_keyword_full) {
        this.name_keyword_full = name_keyword_full;
    }

    public void setName_keyword_initial(String name_keyword_initial) {
        this.name_keyword_initial = name_keyword_initial;
    }

    public void setPortraitBigUrl(String portrait_big_url) {
        this.portrait_big_url = portrait_big_url;
    }

    public void setPortraitUrl(String portrait_url) {
        this.portrait_url = portrait_url;
    }

    public void setStaffNo(String staff_no) {
        this.staff_no = staff_no;
    }

    /**
     * state must be non-null, since its getValue is called to get the int to store. setUserType
     * below has the same requirement.
     */
    public void setState(StaffState state) {
        this.state = state.getValue();
    }

    public void setSupervisorId(String supervisorid) {
        this.supervisor_id = supervisorid;
    }

    public void setSupervisorName(String supervisorname) {
        this.supervisor_name = supervisorname;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUserType(UserType type) {
        this.user_type = type.getValue();
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public StaffInfo() {
    }

    /**
     * Rebuilds an instance for CREATOR by reading each field in exactly the order writeToParcel
     * wrote it. Inserting, removing or reordering a read without the matching write shifts every
     * later field, so values land in the wrong fields.
     */
    protected StaffInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        email = in.readString();
        portrait_url = in.readString();
        portrait_big_url = in.readString();
        mobile = in.readString();
        tel = in.readString();
        depart_id = in.readString();
        depart_name = in.readString();
        company_id = in.readString();
        duty_name = in.readString();
        managerId = in.readString();
        version = in.readInt();
        departPath = in.readString();
        contactAlias = in.readString();
        state = in.readInt();
        supervisor_id = in.readString();
        user_type = in.readInt();
        supervisor_name = in.readString();
        order = in.readInt();
        code = in.readString();
        is_executive = in.readInt();
        int_p1 = in.readInt();
        int_p2 = in.readInt();
        vchar_p3 = in.readString();
        extra = in.readString();
        name_keyword_initial = in.readString();
        name_keyword_full = in.readString();
        duty_keyword_initial = in.readString();
        duty_keyword_full = in.readString();
        // display_mobile is read last, after staff_no, matching the order in writeToParcel.
        staff_no = in.readString();
        display_mobile = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the written fields are only strings and ints, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(portrait_url);
        dest.writeString(portrait_big_url);
        dest.writeString(mobile);
        dest.writeString(tel);
        dest.writeString(depart_id);
        dest.writeString(depart_name);
        dest.writeString(company_id);
        dest.writeString(duty_name);
        dest.writeString(managerId);
        dest.writeInt(version);
        dest.writeString(departPath);
        dest.writeString(contactAlias);
        dest.writeInt(state);
        dest.writeString(supervisor_id);
        dest.writeInt(user_type);
        dest.writeString(supervisor_name);
        dest.writeInt(order);
        dest.writeString(code);
        dest.writeInt(is_executive);
        dest.writeInt(int_p1);
        dest.writeInt(int_p2);
        dest.writeString(vchar_p3);
        dest.writeString(extra);
        dest.writeString(name_keyword_initial);
        dest.writeString(name_keyword_full);
        dest.writeString(duty_keyword_initial);
        dest.writeString(duty_keyword_full);
        dest.writeString(staff_no);
        dest.writeInt(display_mobile);
    }

    /**
     * Android uses this static CREATOR to turn Parcel data back into StaffInfo objects. newArray
     * returns an array of the given size filled with null.
     */
    public static final Creator<StaffInfo> CREATOR = new Creator<StaffInfo>() {
        @Override
        public StaffInfo createFromParcel(Parcel in) {
            return new StaffInfo(in);
        }

        @Override
        public StaffInfo[] newArray(int size) {
            return new StaffInfo[size];
        }
    };
}
