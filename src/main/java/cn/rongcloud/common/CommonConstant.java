/*
 * Holds the three request timeout settings, each set to 5.
 */
package cn.rongcloud.common;

public class CommonConstant {
  /**
   * 请求超时时间设置
   */
  public static final int CONNECT_TIME_OUT = 5;
  public static final int READ_TIME_OUT = 5;
  public static final int WRITE_TIME_OUT = 5;
}
