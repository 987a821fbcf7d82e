// Stand-in for the IM client library (io.rong.imlib.RongCommonDefine, not served).
package io.rong.imlib;

public class RongCommonDefine {
    /** FRONT: messages older than the given time; BEHIND: newer ones. */
    public enum GetMessageDirection {
        FRONT, BEHIND
    }
}
