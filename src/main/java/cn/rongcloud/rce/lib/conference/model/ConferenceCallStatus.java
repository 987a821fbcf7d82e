/*
 * Enumerates the phases of a conference call with the integer codes used in messages. valueOf(int)
 * returns the matching constant, or CLOSED for any other code, so an unknown code such as 5 also
 * yields CLOSED.
 */
package cn.rongcloud.rce.lib.conference.model;

public enum ConferenceCallStatus {

    CLOSED(0), INITIATING(1), UPDATE(2);

    private int value;

    ConferenceCallStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static ConferenceCallStatus valueOf(int status) {
        for (ConferenceCallStatus conferenceCallStatus : values()) {
            if (status == conferenceCallStatus.getValue()) {
                return conferenceCallStatus;
            }
        }
        return ConferenceCallStatus.CLOSED;
    }
}
