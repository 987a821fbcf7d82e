/*
 * Call kinds with fixed numeric codes 1 to 7. valueOf(int) maps a code back by linear search and
 * returns null for an unknown code, unlike the generated valueOf(String), which throws.
 */
package cn.rongcloud.rce.lib.calllog;

public enum CallType {
    ORDINARY(1),
    AUDIO(2),
    VIDEO(3),
    CONFERENCE(4),
    BIZ_CALL(5),
    CONFERENCE_AUDIO(6),
    CONFERENCE_VIDEO(7);

    private int value;
    CallType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CallType valueOf(int value) {
        for (CallType callType : values()) {
            if (value == callType.value) {
                return callType;
            }
        }
        return null;
    }

}
