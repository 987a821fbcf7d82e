/*
 * Reply with ret and retyy like HttpResultBean, plus a list of OrganizationBean entries under
 * data.
 */
package com.rallaren.oa.bean;

import java.util.List;

public class OrganizationListBean {
	private String ret;
	private String retyy;
	/**
	 * Stored and returned as given, so changes made through getData reach this object; null until
	 * set.
	 */
	private List<OrganizationBean> data;

	public List<OrganizationBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<OrganizationBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public OrganizationListBean(String ret, String retyy, List<OrganizationBean> data) {
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}

	public OrganizationListBean() {}
}
