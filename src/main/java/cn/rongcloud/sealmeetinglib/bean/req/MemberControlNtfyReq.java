/*
 * Immutable holder whose only content is the target userId, set once in the constructor and stored
 * as given, null included.
 */
package cn.rongcloud.sealmeetinglib.bean.req;

/**
 * Body of a host's request about one member (kick, transfer host, set or unset speaker).
 */
public class MemberControlNtfyReq {
    private final String userId;

    public MemberControlNtfyReq(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
