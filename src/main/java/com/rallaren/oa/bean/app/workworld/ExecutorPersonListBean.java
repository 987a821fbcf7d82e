/*
 * Wraps a ret and retyy string pair with a list of ExecutorPersonBean entries, each a staff number
 * and name pair. Setters or the three-argument constructor fill it, and the list is kept by
 * reference.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

public class ExecutorPersonListBean {

	private String ret;
	private String retyy;

	/**
	 * 信息
	 */
	private List<ExecutorPersonBean> data;

	public ExecutorPersonListBean() {

	}

	public List<ExecutorPersonBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<ExecutorPersonBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public ExecutorPersonListBean(String ret, String retyy,
									 List<ExecutorPersonBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
}
