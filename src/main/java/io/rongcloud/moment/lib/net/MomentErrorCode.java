/*
 * Maps numeric server result codes to named error constants with a short message each. fromCode
 * scans every constant for an exact code match; when none matches it writes the unmatched number
 * into the shared UNKNOWN constant and returns it. Callers compare result codes against SUCCESS
 * (20000) to decide success.
 */
package io.rongcloud.moment.lib.net;

/***
 * Description： 错误码
 */
public enum MomentErrorCode {

    /**
     * 未知
     */
    UNKNOWN(-1, "unknown"),
    DUTY_NOT_FOUND(13000, "duty not found"),
    ARGUMENT_ERROR(30000, "argument error"),

    /**
     * network error.
     */
    NETWORK_ERROR(40000, "network error"),

    SUCCESS(20000, "success"),

    /**
     * missing param
     */
    MISSING_PARAM(1002, "Missing param."),

    INVALID_TYPE(10100, "invalid type"),

    INVALID_VISIBLE_RANGE(10101, "invalid_visible_rance"),

    EMPTY_FEED_PUBLISHER_ID(10102, "publisher id is empty"),

    UP_TO_LIMIT_CHARS(10105, "Up to 2000 chars for content"),

    INVALID_COMMENT_TYPE(10200, "invalid comment type"),

    EMPTY_COMMENTED_FEEDID(10201, "empty commented feedid"),

    EMPTY_COMMENT_CONNET(10202, "commnet content is empty"),

    EMPTY_COMMENT_PUBLISHER_ID(10203, "comment publisher is is empty"),

    DELETED_FEED(10104, "feed has been deleted"),
    FEED_NOT_EXISTED(20101, "The feed does not existed"),

    // auth 过期
    AUTH_EXPIRED(20003, "is auth expired");

    /**
     * Not final: fromCode overwrites this on UNKNOWN, so the value is shared by every holder of
     * that constant.
     */
    private int code;
    private String msg;

    MomentErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Linear scan over values(). For example, 20101 returns FEED_NOT_EXISTED. 99999 matches
     * nothing, so UNKNOWN is returned with getCode() now reporting 99999 until the next unmatched
     * lookup.
     */
    public static MomentErrorCode fromCode(int code) {
        for (MomentErrorCode errorCode : MomentErrorCode.values()) {
            if (code == errorCode.getCode()) {
                return errorCode;
            }
        }
        UNKNOWN.code = code;
        return UNKNOWN;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "RceErrorCode{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
