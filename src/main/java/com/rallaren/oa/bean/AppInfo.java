/*
 * Plain holder for one app's icon, name, package and two origin and storage flags.
 */
package com.rallaren.oa.bean;

import android.graphics.drawable.Drawable;

public class AppInfo {
	public Drawable icon;
	public String name;
	public String packageName;
	/** true是用户应用 false为系统应用*/
	public boolean isUserApp;
	/** true为存在机身内存， false存在机身外存 （sd卡）*/
	public boolean isRom;
}
