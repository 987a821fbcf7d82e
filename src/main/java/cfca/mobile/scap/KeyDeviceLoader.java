/*
 * Builds the list of available key devices from an XML configuration embedded in this class. Each
 * device element supplies a type number, a display name and one or more driver entries. Each
 * driver whose language is "java" or "C" is constructed and probed with isConnected. Each online
 * driver is wrapped by CFCAKeyDeviceImpl.create together with the caller's context.
 */
package cfca.mobile.scap;

import android.content.Context;

import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.impl.CFCAKeyDeviceImpl;
import cfca.mobile.scap.impl.CFCAKeyDriver;
import cfca.mobile.scap.impl.CFCAKeyDriverImpl_C;
import cfca.mobile.scap.impl.CFCAKeyDriverImpl_Java;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 *获取设备能力接口，获得设备驱动列表，提供用户选择  
 */
public class KeyDeviceLoader {
  public static Context appContext;
  /**
   * Declares one device, type 1, with a single driver of language C named KeyDeviceDriver, so a
   * call yields at most one device.
   */
  private static String deviceConfigXml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><device><deviceType>1</deviceType><deviceName>CFCA手机证书</deviceName><driverName language=\"C\">KeyDeviceDriver</driverName></device> </root>";
  
  /**
   * 加载KeyDevice
   * @param context  应用上下文    
   * @return turnkey list
   */
  public static List<CFCAKeyDevice> loadKeyDevices(Context context) throws CodeException{
      if(null==context){
          throw new CodeException(CodeException.ERROR_CODE_7, "参数无效：context");
      }
      ByteArrayInputStream bais=new ByteArrayInputStream(deviceConfigXml.getBytes());
      DocumentBuilderFactory factory =DocumentBuilderFactory.newInstance();
      Document doc = null;
      try {
          doc = factory.newDocumentBuilder().parse(bais);
      } catch (Exception e) {
          // Any failure while creating the builder or parsing is rethrown as ERROR_CODE_12, with
          // the original exception kept as the cause.
          throw new CodeException(CodeException.ERROR_CODE_12, "读取配置文件IO错误", e);
      }
      NodeList nl =doc.getElementsByTagName("device");
      // Stays null when there is no device element, so callers can get null rather than an empty
      // list. If every driver is offline, the result is an empty list instead.
      List<CFCAKeyDevice> turnKeyList=null;
      if(null!=nl&&nl.getLength()>0) {
          turnKeyList=new ArrayList<CFCAKeyDevice>();
          for (int i=0;i<nl.getLength();i++) {
              Element element=(Element) nl.item(i);
              NodeList nl1=element.getElementsByTagName("deviceType");
              Element	current=(Element) nl1.item(0);
              // Takes the text of the first deviceType child. Non-integer text throws
              // NumberFormatException, which is not wrapped in a CodeException.
              int deviceType=Integer.parseInt(current.getFirstChild().getNodeValue());
              nl1=element.getElementsByTagName("deviceName");
              current=(Element)nl1.item(0);
              
              String deviceName=current.getFirstChild().getNodeValue();
              nl1=element.getElementsByTagName("driverName");
			  		if(null!=nl1&&nl1.getLength()>0){
			  			for(int j=0;j<nl1.getLength();j++){
			  				current=(Element) nl1.item(j);
			  				String language=current.getAttribute("language");
			  				String driverName=current.getFirstChild().getNodeValue();
                CFCAKeyDriver driver=null;

                // Java drivers are built inside a try, so a construction failure becomes
                // ERROR_CODE_12. The C branch below builds its driver without that wrapping.
                if(language.equals("java")){ 
	                	try {
	                		driver = new CFCAKeyDriverImpl_Java(driverName);
						} catch (Exception e) {
                        throw new CodeException(CodeException.ERROR_CODE_12, "加载驱动类"+driverName+"失败！", e);
						}
	                    // continue skips this driver only, so an offline driver adds nothing and
	                    // the loop moves to the next driver entry.
	                    if (!driver.isConnected()) {//设备是否在线
                          continue;
				        }
                }
                if(language.equals("C")){
	                	driver=new CFCAKeyDriverImpl_C(driverName);
	                    if (!driver.isConnected()) {//设备是否在线
                          continue;
				        }
                }
                // Adds one entry per connected driver. A device with two online drivers therefore
                // appears twice, both with the same deviceType and deviceName.
                turnKeyList.add(CFCAKeyDeviceImpl.create(driver,deviceType,deviceName,context));
			  			}
			  		}
          }	      
      }
      return turnKeyList;
  }
  /**
   * get sdk version
   * @return sdk version
   * @throws CodeException
   */
  public static String  getSdkVersion() throws CodeException{
      // Returns a fixed literal, so the declared CodeException is never thrown here.
      return "1.3.0.1";
  }
}
