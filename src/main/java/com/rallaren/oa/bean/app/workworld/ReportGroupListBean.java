/*
 * Holds a ret and retyy string pair with a list of ReportGroupBean entries. Both the constructor
 * and setData keep the list reference as given, so the caller and this bean share it.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

public class ReportGroupListBean {

	private String ret;
	private String retyy;
	/**
	 * 反馈类型列表
	 */
	private List<ReportGroupBean> data;

	public ReportGroupListBean() {

	}

	public List<ReportGroupBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<ReportGroupBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public ReportGroupListBean(String ret, String retyy,
								  List<ReportGroupBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
}
