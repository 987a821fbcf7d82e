/*
 * String constants shared by the package: a digest name, a version string, resource paths for a
 * device configuration XML and images, XML tag and key names, and charset names. Interface fields
 * are implicitly public, static and final, so each one is a compile-time constant inlined at every
 * use.
 */
package cfca.mobile.constant;

public interface ConfigConstants {
  String EMPTY_A = "";
  String SHA1_ALGORITHM = "SHA-1";
  String VERSION = "1.3.0.1";
  String DEVICE_CONFIG_PATH = "/config/DeviceConfig.xml";
  String DEVICE_TAG = "device";
  String DEVICE_TYPE_KEY = "deviceType";
  String DEVICE_NAME_KEY = "deviceName";
  String LANGUAGE_KEY = "language";
  String PLATFORM_JAVA = "java";
  String EMPTY_H = "";
  String DRIVER_NAME_KEY = "driverName";
  String EMPTY_J = "";
  String UTF8_CHARSET = "UTF-8";
  String EMPTY_L = "";
  String EMPTY_M = "";
  String START_GIF_PATH = "/res/cfca_start.gif";
  String EMPTY_O = "";
  String BUTTON_CHECKED_PNG_PATH = "/res/cfca_buttonchecked.png";
  String FAST_LIGHT_GIF_PATH = "/res/cfca_fastlight.gif";
  String GREEN_GIF_PATH = "/res/cfca_green.gif";
  String RED_GIF_PATH = "/res/cfca_red.gif";
  String BUTTON_PNG_PATH = "/res/cfca_button.png";
  /**
   * parseXmlValues uses these tag names both to find elements and as the keys of its result map.
   */
  String ROOT_TAG = "root";
  String PAY_AMOUNT_TAG = "payAmount";
  String PAYEE_NAME_TAG = "payeeName";
  String PAYEE_ACCOUNT_TAG = "payeeAccount";
  String PAY_ACCOUNT_TAG = "payAccount";
  String ASCII_CHARSET = "ASCII";
}
