/*
 * Names the roles in which the multi-party voice call screen can run. Each role has an int code
 * and a string name, and an int code can be mapped back to its constant.
 */
package cn.rongcloud.rce.kit.ui.call.conference;

/**
 * 多人语音通话的具体行为
 */
public enum ConferenceAction {
    NONE(-1, "NONE"),
    ACTION_CONFERENCE_INITIATOR(1, "ACTION_CONFERENCE_INITIATOR"),
    ACTION_CONFERENCE_ACCEPTOR(2, "ACTION_CONFERENCE_ACCEPTOR"),
    ACTION_CONFERENCE_RESUME(3, "ACTION_CONFERENCE_RESUME"),
    ACTION_CONFERENCE_RECEIVED_RESUME(4,"ACTION_CONFERENCE_RECEIVED_RESUME");

    String msg;
    int value;

    ConferenceAction(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getName() {
        return msg;
    }

    public int getValue() {
        return value;
    }

    /**
     * A linear search over values(). An unmatched code, for example 0 or 5, returns NONE instead
     * of throwing.
     */
    public static ConferenceAction valueOf(int value) {
        ConferenceAction[] directions = values();
        for (ConferenceAction direction : directions) {
            if (value == direction.value) {
                return direction;
            }
        }
        return NONE;
    }
}
