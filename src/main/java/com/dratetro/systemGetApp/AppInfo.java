/*
 * Plain data holder for one installed package's label, package name, version name, version code
 * and icon, plus a method that writes those values to the verbose log under the tag "app".
 */
package com.dratetro.systemGetApp;

import android.graphics.drawable.Drawable;
import android.util.Log;

public class AppInfo{
  public String appName = "";  
  public String packageName = "";  
  public String versionName = "";  
  public int versionCode = 0;  
  public Drawable icon = null;
  public void logInfo() {  
     Log.v("app", "Name:" + this.appName + " Package:" + this.packageName);
     Log.v("app", "Name:" + this.appName + " versionName:" + this.versionName);
     Log.v("app", "Name:" + this.appName + " versionCode:" + this.versionCode);  
  }  

}
