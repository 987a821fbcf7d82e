/*
 * Lists the places a pick or meeting screen can be opened from. Each carries the fixed int that
 * travels in the intent.
 */
package cn.rongcloud.common.router;

/**
 * Where a pick or meeting screen was opened from, passed as the int extra "from".
 */
public enum From {
    PIN(1),
    PIN_ADD_MEMBER_SELECT(2),
    FORWARD_SELECT(3),
    FORWARD_SELECT_SINGLE(4),
    SIMPLE_CONTACT_MULTIPICK(5),
    CALL_CONTACT_PICK(6);

    /**
     * The number written into the intent, which the receiving screen compares against.
     */
    private final int from;

    From(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }
}
