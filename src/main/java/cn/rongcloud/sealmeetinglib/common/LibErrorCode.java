/*
 * Each constant pairs a numeric code (the single one here is -2) with an English message. getCode
 * and getMsg match the (int code, String msg) shape of the listeners' onError methods.
 */
package cn.rongcloud.sealmeetinglib.common;

/**
 * Errors the meeting library reports itself, before asking the server.
 */
public enum LibErrorCode {
    NO_PERMISSION(-2, "No permission, only the host can do this");

    private final int code;
    private final String msg;

    LibErrorCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
