/*
 * Enumerates a conference participant's states with the integer codes used in JSON and parcels.
 * valueOf(int) scans all constants and returns NONE (code -1) for any unmatched code, so an
 * out-of-range code such as 12 becomes NONE.
 */
package cn.rongcloud.rce.lib.conference.model;

public enum ConferenceCallParticipantStatus {

    NONE(-1), DIALING(0), CONNECTED(1), NOT_ANSWERED(2), DENIED(3), POWER_OFF(4), OUT_OF_SERVICE
    (5), QUIT(6), MUTE(7), HANG_UP(8), BUSY(9), RINGING(10), UN_MUTE(11);

    int value;

    ConferenceCallParticipantStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConferenceCallParticipantStatus valueOf(int value) {
        for (ConferenceCallParticipantStatus status : values()) {
            if (value == status.getValue()) {
                return status;
            }
        }
        return ConferenceCallParticipantStatus.NONE;
    }
}
