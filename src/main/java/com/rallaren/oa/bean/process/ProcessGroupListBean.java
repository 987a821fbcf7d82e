/*
 * Carries ret and retyy with two lists of ProcessGroupBean, data and xtjgroup. The no-argument and
 * three-argument constructors leave xtjgroup null, and only the four-argument one or setXtjgroup
 * fills it, so code reading getXtjgroup must handle null.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

public class ProcessGroupListBean {

	private String ret;
	private String retyy;
	private List<ProcessGroupBean> data;
	private List<ProcessGroupBean> xtjgroup;
	
	public ProcessGroupListBean() {
		super();
	}

	public List<ProcessGroupBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public List<ProcessGroupBean> getXtjgroup() {
		return xtjgroup;
	}

	public void setData(List<ProcessGroupBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setXtjgroup(List<ProcessGroupBean> xtjgroup) {
		this.xtjgroup = xtjgroup;
	}

	/**
	 * Leaves xtjgroup null, so use the four-argument form when both lists are known.
	 */
	public ProcessGroupListBean(String ret, String retyy,
			List<ProcessGroupBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}

	public ProcessGroupListBean(String ret, String retyy,
			List<ProcessGroupBean> data, List<ProcessGroupBean> xtjgroup) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
		this.xtjgroup = xtjgroup;
	}
}
