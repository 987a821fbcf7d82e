/*
 * Carries a list of MeetingTypeBean entries alongside ret and retyy, all stored as passed with no
 * validation. getData returns the same list reference that was set, so edits made through it
 * change this object's contents.
 */
package com.rallaren.oa.bean.app.meeting;

import java.util.List;

public class MeetingTypeListBean {
	private String ret;
	private String retyy;
	private List<MeetingTypeBean> data;
	public MeetingTypeListBean() {
		super();
	}
	public List<MeetingTypeBean> getData() {
		return data;
	}
	public String getRet() {
		return ret;
	}
	public String getRetyy() {
		return retyy;
	}
	public void setData(List<MeetingTypeBean> data) {
		this.data = data;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}
	public MeetingTypeListBean(String ret, String retyy, List<MeetingTypeBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
	
	
}
