/*
 * Maps numeric conference error codes to constants that each carry a short English message.
 * valueOf(int) scans values() one by one and returns UNKNOWN (-1) for any code not listed, so
 * 11508 yields UNKNOWN.
 */
package cn.rongcloud.rce.lib.conference;

/**
 * 多方通话错误码类
 */
public enum ConferenceCallErrorCode {
  UNKNOWN(-1, "unknown"),
  NO_PARTICIPANT(11500, "No participant"),
  GROUP_NOT_EXIST(11501, "group not exist"),
  MEMBER_BUSY(11502, "member busy"),
  CONFERENCE_NOT_EXIST(11503, "conference not exist"),
  OPERATION_NOT_ALLOWED(11504, "operation not allowed"),
  MEMBER_NOT_IN_CONFERENCE(11505, "member not in conference"),
  MEMBER_NOT_IN_GROUP(11506, "member not in group"),
  REMOTE_ERROR(11507, "remote error");

  private String msg;
  private int code;

  ConferenceCallErrorCode(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public String getMessage() {
    return this.msg;
  }

  public int getValue() {
    return this.code;
  }

  /**
   * Overloads the enum's built-in valueOf(String) with a lookup by numeric code. No code raises an
   * exception here.
   */
  public static ConferenceCallErrorCode valueOf(int code) {
    for (ConferenceCallErrorCode errorCode : ConferenceCallErrorCode.values()) {
      if (code == errorCode.getValue()) {
        return errorCode;
      }
    }
    return UNKNOWN;
  }
}
