/*
 * Integer ids 0 to 17, one per bindable variable name; InnerBrLookup in DataBinderMapperImpl maps
 * each of these numbers back to the same name.
 */
package cn.rongcloud.sealmeetingkit;

public class BR {
  /**
   * Id 0 is _all; renumbering any constant needs the same change in InnerBrLookup.
   */
  public static final int _all = 0;

  public static final int callViewModel = 1;

  public static final int clickEvent = 2;

  public static final int detailViewModel = 3;

  public static final int eventOrder = 4;

  public static final int infoViewModel = 5;

  public static final int loginViewModel = 6;

  public static final int mainViewModel = 7;

  public static final int meetingValue = 8;

  public static final int memberManagerViewModel = 9;

  public static final int orderMeetingViewModel = 10;

  public static final int settingJumpEvent = 11;

  public static final int settingViewModel = 12;

  public static final int splashViewModel = 13;

  public static final int startMeetingViewModel = 14;

  public static final int viewModel = 15;

  public static final int white = 16;

  public static final int whiteEvent = 17;
}
