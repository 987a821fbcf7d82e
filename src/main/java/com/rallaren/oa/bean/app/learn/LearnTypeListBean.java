/*
 * Carries a list of LearnTypeBean entries with the ret and retyy strings, all stored as passed.
 * The list is kept by reference, and its stype values stay in stored form until each entry's
 * getter decodes them.
 */
package com.rallaren.oa.bean.app.learn;

import java.util.List;

public class LearnTypeListBean {
	private String ret;
	private String retyy;
	private List<LearnTypeBean> data;
	public LearnTypeListBean() {
		super();
	}
	public List<LearnTypeBean> getData() {
		return data;
	}
	public String getRet() {
		return ret;
	}
	public String getRetyy() {
		return retyy;
	}
	public void setData(List<LearnTypeBean> data) {
		this.data = data;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}
	public LearnTypeListBean(String ret, String retyy, List<LearnTypeBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
	
	
}
