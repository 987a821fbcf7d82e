/*
 * Codes repeat across the two groups: MEETING_END and WHITE_CREATE_HERE_WHITE both return 1. A
 * code therefore maps back to one constant only once you know whether it is an action or a board
 * type.
 */
package cn.rongcloud.sealmeetinglib.common;

/**
 * Values of a meeting notification's action (the meeting ended, a shared resource started or
 * stopped) and of a whiteboard resource's type (which board was created).
 */
public enum MeetingNotifyAction {
    MEETING_END(1),
    MEETING_RESOURCE_START(2),
    MEETING_RESOURCE_STOP(3),
    WHITE_CREATE_HERE_WHITE(1),
    WHITE_CREATE_RONGCLOUD_WHITE(2);

    private final int code;

    MeetingNotifyAction(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
