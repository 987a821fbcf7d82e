/*
 * Lists why a conference call ended, each reason with the integer code used in messages and
 * parcels. valueOf(int) maps a code back by linear search and returns INITIATOR_STOP for any code
 * outside 1 to 3, including 0.
 */
package cn.rongcloud.rce.lib.conference.model;

public enum ConferenceCallEndReason {

    /**
     * 发起人取消
     **/
    INITIATOR_STOP(1),
    /**
     * 所有人挂断
     **/
    ALL_HANG_UP(2),
    /**
     * 超时挂断
     **/
    TIME_OUT(3);

    private int value;

    ConferenceCallEndReason(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConferenceCallEndReason valueOf(int value) {
        for (ConferenceCallEndReason reason : values()) {
            if (value == reason.getValue()) {
                return reason;
            }
        }
        return ConferenceCallEndReason.INITIATOR_STOP;
    }
}
