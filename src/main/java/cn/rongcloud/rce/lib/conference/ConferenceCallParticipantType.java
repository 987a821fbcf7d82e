/*
 * Holds each type's integer form and a reverse lookup from it.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * A conference participant is a user of the app (internal) or a phone number (external).
 */
public enum ConferenceCallParticipantType {
    INTERNAL(0), EXTERNAL(1);

    private final int value;

    ConferenceCallParticipantType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value other than 1, unknown ones included, maps to INTERNAL. Unlike CallStatus.valueOf,
     * this never returns null.
     */
    public static ConferenceCallParticipantType valueOf(int value) {
        return value == 1 ? EXTERNAL : INTERNAL;
    }
}
