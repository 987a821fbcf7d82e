/*
 * Pairs a platform key with a LOGIN_STATUS and an update time, so statuses can be matched by
 * platform and ordered by recency.
 */
package cn.rongcloud.rce.lib.model;

import androidx.annotation.NonNull;

public class LoginStatus implements Comparable<LoginStatus> {


    public enum LOGIN_STATUS {
        online(LOGIN_STATUS_ONLINE), offline(LOGIN_STATUS_OFFLINE), busy(LOGIN_STATUS_BUSY), left(
            "leave");
        private String status;

        LOGIN_STATUS(String value) {
            this.status = value;
        }

        /**
         * Scans the constants and matches their strings ignoring case, so "ONLINE" gives online
         * and "leave" gives left. A string that matches none of them, or null, gives null.
         */
        public static LOGIN_STATUS fromString(String status) {
            for (LOGIN_STATUS type : LOGIN_STATUS.values()) {
                if (type.status.equalsIgnoreCase(status)) {
                    return type;
                }
            }
            return null;
        }
    }

    public static final String LOGIN_PLATFORM_PC = "Login_Status_PC";
    public static final String LOGIN_PLATFORM_MOBILE = "Login_Status_Mobile";
    public static final String LOGIN_PLATFORM_WEB = "Login_Status_Web";

    public static final String LOGIN_STATUS_ONLINE = "online";
    public static final String LOGIN_STATUS_OFFLINE = "offline";
    public static final String LOGIN_STATUS_BUSY = "busy";
    public static final String LOGIN_STATUS_LEFT = "left";

    private String platform;
    private LOGIN_STATUS status;
    private long updateDt;

    public LoginStatus(String platform, LOGIN_STATUS status, long updateDt) {
        this.status = LOGIN_STATUS.offline;
        this.platform = platform;
        this.status = status;
        this.updateDt = updateDt;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof LoginStatus && null != platform && platform.equalsIgnoreCase(((LoginStatus)obj).getPlatform())) {
            return true;
        }
        return false;
    }

    public String getPlatform() {
        return platform;
    }

    public LOGIN_STATUS getStatus() {
        return status;
    }

    public long getUpdateDt() {
        return updateDt;
    }

    @Override
    public int compareTo(@NonNull LoginStatus o) {
        if (updateDt > o.updateDt) {
            return 1;
        } else if (updateDt < o.updateDt) {
            return -1;
        } else {
            return 0;
        }
    }
}
