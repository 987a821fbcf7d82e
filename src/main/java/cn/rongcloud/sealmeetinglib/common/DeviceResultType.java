/*
 * Each constant carries the action code sent for it, 1 to 3 in declaration order. Read it through
 * getAction, not ordinal(): REFUSE.ordinal() is 2 but getAction() is 3.
 */
package cn.rongcloud.sealmeetinglib.common;

/**
 * Action of a device-control notification: the host's request, or the member's answer.
 */
public enum DeviceResultType {
    REQUEST(1),
    AGREE(2),
    REFUSE(3);

    private final int action;

    DeviceResultType(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
