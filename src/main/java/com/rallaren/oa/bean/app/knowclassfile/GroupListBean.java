/*
 * Wraps a list of GroupBean entries together with the ret and retyy strings, all kept as given
 * with no checks. The data list is held by reference, so changes a caller makes to that list show
 * through getData.
 */
package com.rallaren.oa.bean.app.knowclassfile;

import java.util.List;

public class GroupListBean {
	private String ret;
	private String retyy;
	private List<GroupBean> data;
	public GroupListBean() {
		super();
	}
	public List<GroupBean> getData() {
		return data;
	}
	public String getRet() {
		return ret;
	}
	public String getRetyy() {
		return retyy;
	}
	public void setData(List<GroupBean> data) {
		this.data = data;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}
	public GroupListBean(String ret, String retyy, List<GroupBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
	
	
}
