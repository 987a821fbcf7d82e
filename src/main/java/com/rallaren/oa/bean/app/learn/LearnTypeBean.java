/*
 * Pairs a tid with an stype value that is stored as set and decoded by DesUtils.decrypt on each
 * call to getStype.
 */
package com.rallaren.oa.bean.app.learn;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

public class LearnTypeBean {
	private String tid;
	private String stype;
	public LearnTypeBean() {
		super();
	}
	/**
	 * A decode failure is logged through LogUtils.debug and yields an empty string.
	 */
	public String getStype() {
		try {
			return DesUtils.decrypt(stype, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}
	public String getTid() {
		return tid;
	}
	public void setStype(String stype) {
		this.stype = stype;
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public LearnTypeBean(String tid, String stype) {
		super();
		this.tid = tid;
		this.stype = stype;
	}
	
	
}
