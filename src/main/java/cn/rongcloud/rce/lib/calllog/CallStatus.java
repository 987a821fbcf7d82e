/*
 * Maps each status to the integer kept in the database and back again through valueOf(int).
 */
package cn.rongcloud.rce.lib.calllog;

/**
 * How a call went for this user; the value is stored in t_call_log_detail.call_status.
 */
public enum CallStatus {
    OUTGOING(1),
    INCOMING(2),
    MISSED(3),
    REJECTED(4);

    private final int value;

    CallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Searches all four values in turn, beside the enum's own valueOf(String). An unknown number
     * such as 0 gives null, so callers must handle null.
     */
    public static CallStatus valueOf(int value) {
        for (CallStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return null;
    }
}
