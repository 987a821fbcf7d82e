/*
 * Pairs a tid with a typename that is stored as set and decoded with DesUtils.decrypt whenever
 * getTypename runs. If decoding throws, the exception is logged through LogUtils.debug and an
 * empty string is returned.
 */
package com.rallaren.oa.bean.app.meeting;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

public class MeetingTypeBean {
	private String tid;
	private String typename;
	public MeetingTypeBean() {
		super();
	}
	public String getTid() {
		return tid;
	}
	public String getTypename() {
		try {
			return DesUtils.decrypt(typename, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}
	public void setTid(String tid) {
		this.tid = tid;
	}
	public void setTypename(String typename) {
		this.typename = typename;
	}
	public MeetingTypeBean(String tid, String typename) {
		super();
		this.tid = tid;
		this.typename = typename;
	}
	
	
}
