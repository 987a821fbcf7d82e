/*
 * Carries the result of a login as mapped from JSON by Gson: a token, third-party auth data, a
 * password-security level, per-platform login status entries, staff details, lockout values and a
 * user type. The @SerializedName annotations bind JSON keys that differ from the Java names. The
 * getters turn raw ints into a boolean and a UserType.
 */
package cn.rongcloud.rce.lib.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginInfo {
    private String token;
    // 3rd_auth_info表示第三方鉴权相关信息
    @SerializedName("3rd_auth_info")
    private String otherPartyAuthInfo;

    /**
     * Starts at -1, so getPwdSecurity reports -1 when nothing assigns it.
     */
    private int password_security = -1;
    private List<LoginStatusEntity> login_status;
    @SerializedName("staff")
    private StaffInfo staffInfo;

    // 解锁过期时间
    private long unlock_expired_time;
    // 可重试次数
    private long retry_count;
    // 用户类型
    private int user_type;

    public List<LoginStatusEntity> getLoginStatus() {
        return login_status;
    }

    /**
     * True only when the staff record's mobile access value is exactly 1. staffInfo must be set,
     * or this throws a NullPointerException.
     */
    public boolean getMobileAccess() {
        return staffInfo.getMobileAccess() == 1;
    }

    public String getOtherPartyAuthInfo() {
        return otherPartyAuthInfo;
    }

    public int getPwdSecurity() {
        return password_security;
    }

    public long getRetryCount() {
        return retry_count;
    }

    public StaffInfo getStaffInfo() {
        return staffInfo;
    }

    public String getToken() {
        return token;
    }

    public long getUnlockExpiredTime() {
        return unlock_expired_time;
    }

    public UserType getUserType() {
        return UserType.valueOf(user_type);
    }

    public void setOtherPartyAuthInfo(String otherPartyAuthInfo) {
        this.otherPartyAuthInfo = otherPartyAuthInfo;
    }

    public static class LoginStatusEntity {
        private int type;
        private String targetId;
        private String value;
        private String title;
        private long updateDt;

        /**
         * Note the parameter order: title comes before value, unlike the field declarations.
         */
        public LoginStatusEntity(int type, String targetId, String title, String value, long updateDt) {
            this.type = type;
            this.targetId = targetId;
            this.title = title;
            this.value = value;
            this.updateDt = updateDt;
        }

        public String getTitle() {
            return title;
        }

        public long getUpdateDt() {
            return updateDt;
        }

        public String getValue() {
            return value;
        }

        public void setUpdateDt(long updateDt) {
            this.updateDt = updateDt;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
