/*
 * No setter or constructor sets rcmtToken, so getRcmtToken returns null unless something fills the
 * private field directly.
 */
package cn.rongcloud.sealmeetinglib.bean.repo;

/**
 * Answer of the meeting-control sign-in: the token later control requests carry.
 */
public class UserLoginRepo {
    private String rcmtToken;

    public String getRcmtToken() {
        return rcmtToken;
    }
}
