/*
 * Holds account-binding settings from configuration JSON: the field that the username binds to,
 * which staff fields are required, whether external UIDs are used, and a compatibility switch.
 * Gson maps each snake_case key onto a field. Absent booleans stay false, and an absent or null
 * username_binding stays null. Organization models exactly the same seven keys.
 */
package cn.rongcloud.rce.lib.config.model;

import com.google.gson.annotations.SerializedName;

public class EAB {

    /**
     * username_binding : null
     * email_required : true
     * enable : true
     * use_external_uid : true
     * staff_no_required : true
     * mobile_required : true
     * staff_user_compatibility_on : true
     */
    @SerializedName("username_binding")
    private String usernameBinding;
    @SerializedName("email_required")
    private boolean emailRequired;
    /**
     * Has no annotation, so Gson reads this from the key enable by field name.
     */
    private boolean enable;
    @SerializedName("use_external_uid")
    private boolean useExternalUid;
    @SerializedName("staff_no_required")
    private boolean staffNoRequired;
    @SerializedName("mobile_required")
    private boolean mobileRequired;
    /**
     * The key staff_user_compatibility_on lands in isCompatibility, whose accessors are named
     * isCompatibility() and setCompatibility().
     */
    @SerializedName("staff_user_compatibility_on")
    private boolean isCompatibility;

    /**
     * Returns null when the JSON carried null or omitted the key.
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
}
