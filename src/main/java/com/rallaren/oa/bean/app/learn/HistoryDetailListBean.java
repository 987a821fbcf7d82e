/*
 * Groups a list of HistoryDetailBean entries with the ret, maxid, updown, pages and retyy strings,
 * storing each as given without parsing or checking. maxid and pages are held as strings, so any
 * numeric use needs parsing by the caller.
 */
package com.rallaren.oa.bean.app.learn;

import java.util.List;

public class HistoryDetailListBean {
	private String ret;
	private String maxid;
	private String updown;
	private String pages;
	private String retyy;
	private List<HistoryDetailBean> data;
	public HistoryDetailListBean() {
		super();
	}
	public List<HistoryDetailBean> getData() {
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
	public String getUpdown() {
		return updown;
	}
	public void setData(List<HistoryDetailBean> data) {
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
	public void setUpdown(String updown) {
		this.updown = updown;
	}
	/**
	 * The five string parameters sit in a row in the order ret, maxid, updown, pages, retyy, so a
	 * swapped argument compiles without error and shows up only in the values read back.
	 */
	public HistoryDetailListBean(String ret, String maxid, String updown, String pages, String retyy,
			List<HistoryDetailBean> data) {
		super();
		this.ret = ret;
		this.maxid = maxid;
		this.updown = updown;
		this.pages = pages;
		this.retyy = retyy;
		this.data = data;
	}
	
	
}
