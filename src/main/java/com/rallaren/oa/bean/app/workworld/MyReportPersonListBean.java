/*
 * Holds a list of MyReportPersonBean entries together with ret, jriqi and retyy strings. Both this
 * class and its entries implement Serializable.
 */
package com.rallaren.oa.bean.app.workworld;

import java.io.Serializable;
import java.util.List;

/**
 * 我交办的：list
 * 
 */
public class MyReportPersonListBean implements Serializable {
	
	private String ret;
	private String jriqi;
	/**
	 * 具体内容
	 */
	private List<MyReportPersonBean> data;
	
	private String retyy;

	public MyReportPersonListBean() {
	}

	public List<MyReportPersonBean> getData() {
		return data;
	}

	public String getJriqi() {
		return jriqi;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<MyReportPersonBean> data) {
		this.data = data;
	}

	public void setJriqi(String jriqi) {
		this.jriqi = jriqi;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	/**
	 * Arguments run ret, jriqi, data, retyy, which differs from the field declaration order, so
	 * retyy must be passed last.
	 */
	public MyReportPersonListBean(String ret, String jriqi,
								   List<MyReportPersonBean> data, String retyy) {
		super();
		this.ret = ret;
		this.jriqi = jriqi;
		this.data = data;
		this.retyy = retyy;
	}
}
