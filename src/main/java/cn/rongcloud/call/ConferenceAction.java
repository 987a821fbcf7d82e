/*
 * Conference actions, each pairing an integer code with a name, with a lookup from code back to
 * constant.
 */
package cn.rongcloud.call;

public enum ConferenceAction {
    NONE(-1, "NONE"),
    /**
     * 作为发起者是会议
     */
    ACTION_CONFERENCE_INITIATOR(1, "ACTION_CONFERENCE_INITIATOR"),
    /**
     * 作为接听者加入会议
     */
    ACTION_CONFERENCE_ACCEPTOR(2, "ACTION_CONFERENCE_ACCEPTOR"),
    ACTION_CONFERENCE_RESUME(3, "ACTION_CONFERENCE_RESUME"),

    ACTION_CONFERENCE_RECEIVED_RESUME(4, "ACTION_CONFERENCE_RECEIVED_RESUME"),
    ;

    /**
     * 状态
     */
    int value;
    /**
     * 状态描述
     */
    String msg;

    ConferenceAction(int value, String msg) {
        this.value = value;
        this.msg = msg;
    }

    public String getName() {
        return this.msg;
    }

    public int getValue() {
        return this.value;
    }


    /**
     * Overloads the built-in valueOf(String) with a linear scan over the constants; an unmatched
     * code such as 7 yields NONE instead of throwing.
     */
    public static ConferenceAction valueOf(int value) {
        ConferenceAction[] values = ConferenceAction.values();
        for (ConferenceAction layoutFormatEnum : values) {
            if (value == layoutFormatEnum.value) {
                return layoutFormatEnum;
            }
        }
        return NONE;
    }
}
