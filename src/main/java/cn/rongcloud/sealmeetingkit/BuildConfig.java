package cn.rongcloud.sealmeetingkit;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "cn.rongcloud.sealmeetingkit";
  public static final String BUILD_TYPE = "release";
  public static final boolean is_debug = true;
  public static final String Wechat_app_id = "";
  public static final String Wechat_app_secret = "";
  public static final boolean Bugly_debug_mode = false;
  public static final String Bugly_app_id = "";
  public static final String Bugly_app_key = "";
  public static final String Rce_app_name = "示例应用";
  public static final String Def_App_Server = "https://203.0.113.10:14019/api/";
  public static final String MeetingLib_server = "meetingControl";
  public static final String Sealmeeting_server = "meeting";
  public static final String Branch = "sealmeeting_dev_test_private_screen";
  public static final String UMeng_appkey = "";
  public static final String Build_types = "";
  public static final long VERSION_CODE = 32L;
  public static final String VERSION_NAME = "5.2.1.51";
}
