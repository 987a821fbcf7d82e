/*
 * Wraps a list of ProjectBean records together with the string fields ret, maxid, pages and retyy.
 * It is filled either by the all-arguments constructor or by the empty constructor plus setters.
 * Nothing here parses or checks these values, so fields such as pages stay strings.
 */
package com.rallaren.oa.bean.project;

import java.util.List;

public class ProjectListBean {
	private String ret;
	private String maxid;
	private String pages;
	private List<ProjectBean> data;
	private String retyy;
	public List<ProjectBean> getData() {
		return data;
	}
	public String getMaxid() {
		return maxid;
	}
	public String getPages() {
		return pages;
	}
	public String getRet() {
		return ret;
	}
	public String getRetyy() {
		return retyy;
	}
		
	/**
	 * Keeps the list reference it is given, so later changes made through that reference show up
	 * in getData.
	 */
	public void setData(List<ProjectBean> data) {
		this.data = data;
	}
	public void setMaxid(String maxid) {
		this.maxid = maxid;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}
	public ProjectListBean(String ret, String maxid, String pages, List<ProjectBean> data, String retyy) {
		super();
		this.ret = ret;
		this.maxid = maxid;
		this.pages = pages;
		this.data = data;
		this.retyy = retyy;
	}
	public ProjectListBean() {
		super();
	}
	
}
