package cn.rongcloud.common;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final long VERSION_CODE = 32;
  public static final String VERSION_NAME = "5.2.1.51";
  public static final String BUILD_TYPE = "release";
  public static final String LIBRARY_PACKAGE_NAME = "cn.rongcloud.common";
  /**
   * 服务端地址
   */
  public static final String Def_App_Server = "https://203.0.113.10:14019/api/";

  /**
   * 会议服务端标识
   **/
  public static final String Sealmeeting_server = "meeting";
  public static final String MeetingLib_server = "meetingControl";
}
