/*
 * Wraps ret and retyy strings around a list of SignInRemindBean entries. getData returns the
 * stored list itself, so changes a caller makes to it show up in this object, and the list stays
 * null until it is set.
 */
package com.rallaren.oa.bean.personcenter;

import java.util.List;

public class SignInRemindListBean {

	private String ret;
	private String retyy;
	List<SignInRemindBean> data;
	
	public SignInRemindListBean() {
		super();
	}

	public List<SignInRemindBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<SignInRemindBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public SignInRemindListBean(String ret, String retyy,
			List<SignInRemindBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
	
}
