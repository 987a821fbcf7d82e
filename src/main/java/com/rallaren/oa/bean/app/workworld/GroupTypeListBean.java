/*
 * Carries a ret and retyy string pair plus a list of GroupTypeBean feedback types. The constructor
 * and setData store the list reference as given, without copying or checking it.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

/**
 * 反馈类型
 */
public class GroupTypeListBean {

	private String ret;
	private String retyy;

	/**
	 * 类型名
	 */
	private List<GroupTypeBean> data;

	public GroupTypeListBean() {

	}

	public List<GroupTypeBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<GroupTypeBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public GroupTypeListBean(String ret, String retyy,
								List<GroupTypeBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
}
