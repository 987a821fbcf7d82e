/*
 * Wraps the device TelephonyManager, fetched once in the constructor, to read the line-1 phone
 * number, the SIM serial number and a carrier name. The carrier lookup reads the subscriber ID,
 * keeps it in the IMSI field and maps its leading digits to one of three carrier names. Every
 * getter queries the platform afresh, so results follow the current SIM.
 */
package org.melrodex.pdfdroid.pdflist;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 获取SIM卡信息
 */
public class SIMCardInfo
{
       
       private TelephonyManager telephonyManager;
       /**
        * Overwritten on each getProvidersName call and read nowhere else in the class.
        */
       private String IMSI;
      
       /**
        * The context is only used here and is not kept, so the object holds just the service
        * reference.
        */
       public SIMCardInfo(Context context)
       {
              telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);  
       }
      
       public String getNativePhoneNumber()
       {
              String NativePhoneNumber=null;
              NativePhoneNumber=telephonyManager.getLine1Number();
              return NativePhoneNumber;
       }
      
       public String getProvidersName()
       {
              String ProvidersName = null;
              IMSI = telephonyManager.getSubscriberId();
//               IMSI：国际移动用户识别码（IMSI：International Mobile Subscriber Identification Number）是区别移动用户的标志，
//               储存在SIM卡中，可用于区别移动用户的有效信息。IMSI由MCC、MNC组成，其中MCC为移动国家号码，由3位数字组成，
//               唯一地识别移动客户所属的国家，我国为460；MNC为网络id，由2位数字组成，
//               用于识别移动客户所归属的移动网络，中国移动为00，中国联通为01,中国电信为03
              System.out.println(IMSI);
              if (IMSI == null)
              {
                     // 无SIM卡或无法读取时没有运营商
                     return null;
              }
              // Only the first five digits matter: 46002 maps to the same name as 46000, and any
              // other prefix, e.g. 46011, falls through and returns null, the same as a missing
              // SIM.
              if (IMSI.startsWith("46000") || IMSI.startsWith("46002"))
              {
                     ProvidersName = "中国移动";
              } else if (IMSI.startsWith("46001"))
              {
                     ProvidersName = "中国联通";
              } else if (IMSI.startsWith("46003"))
              {
                     ProvidersName = "中国电信";
              }
              return ProvidersName;
       }
      
       public String getSimSerialNumber()
       {
              return telephonyManager.getSimSerialNumber();//获取sim序列号
       }
      
      
      
      
}
