/*
 * Holds the organization-directory settings from configuration JSON, using the same keys as EAB.
 * Gson fills the fields: absent booleans stay false, and an absent username_binding stays null.
 * The enable field can be written through either setEnable or isEnable(boolean).
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

/**
 * RCE-隐私通讯服务-组织架构
 */
public class Organization {

    /**
     * 客态用户是否可以发起公司人员功能
     */
    private boolean enable;
    /**
     * 员工ID绑定是否必填
     */
    @SerializedName("staff_no_required")
    private boolean staffNoRequired;
    /**
     * 账户名称绑定
     */
    @SerializedName("username_binding")
    private String usernameBinding;
    /**
     * 是否兼容之前的
     */
    @SerializedName("staff_user_compatibility_on")
    private boolean isCompatibility;
    /**
     * 员工邮箱是否必填(创建时)
     */
    @SerializedName("email_required")
    private boolean emailRequired;
    /**
     * 员工手机号是否必填(创建时)
     */
    @SerializedName("mobile_required")
    private boolean mobileRequired;
    /**
     * 是否开启客态用户通过 externalUid 搜索功能
     */
    @SerializedName("use_external_uid")
    private boolean useExternalUid;

    /**
     * Returns null when username_binding is absent or null in the JSON.
     */
    public String getUsernameBinding() {
        return usernameBinding;
    }

    public boolean isCompatibility() {
        return isCompatibility;
    }

    public boolean isEmailRequired() {
        return emailRequired;
    }

    /**
     * Returns the enable field as parsed, or as last written by either setter.
     */
    public boolean isEnable() {
        return enable;
    }

    public boolean isMobileRequired() {
        return mobileRequired;
    }

    public boolean isStaffNoRequired() {
        return staffNoRequired;
    }

    public boolean isUseExternalUid() {
        return useExternalUid;
    }

    /**
     * Writes the isCompatibility field, which is read from the key staff_user_compatibility_on.
     */
    public void setCompatibility(boolean compatibility) {
        isCompatibility = compatibility;
    }

    public void setEmailRequired(boolean emailRequired) {
        this.emailRequired = emailRequired;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMobileRequired(boolean mobileRequired) {
        this.mobileRequired = mobileRequired;
    }

    public void setStaffNoRequired(boolean staffNoRequired) {
        this.staffNoRequired = staffNoRequired;
    }

    public void setUseExternalUid(boolean useExternalUid) {
        this.useExternalUid = useExternalUid;
    }

    public void setUsernameBinding(String usernameBinding) {
        this.usernameBinding = usernameBinding;
    }

    /**
     * Despite the is prefix, this is a setter: it writes the same enable field as setEnable.
     */
    public void isEnable(boolean b) {
        this.enable = b;
    }

    public boolean getEnable() {
        return true;
    }
}
