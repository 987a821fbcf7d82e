package cn.rongcloud.sealmeetinglib;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "cn.rongcloud.sealmeetinglib";
  public static final String BUILD_TYPE = "release";
  public static final String MeetingLib_server = "meetingControl";
  public static final String Navi_server = "https://203.0.113.10:14020";
  public static final boolean RTC_Encoder = Boolean.parseBoolean("true");
  public static final String Sealmeeting_server = "meeting";
  public static final String Media_server = "";
}
