/*
 * One organization entry made of flx and branch strings; OrganizationListBean carries a list of
 * these.
 */
package com.rallaren.oa.bean;

public class OrganizationBean {
	private String flx;
	private String branch;

	public String getBranch() {
		return branch;
	}

	public String getFlx() {
		return flx;
	}

	public void setBranch(String branch) {
		this.branch = branch;
	}

	public void setFlx(String flx) {
		this.flx = flx;
	}

	public OrganizationBean(String flx, String branch) {
		this.flx = flx;
		this.branch = branch;
	}

	public OrganizationBean() {}
}
