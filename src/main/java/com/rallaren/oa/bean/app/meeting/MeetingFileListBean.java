/*
 * Wraps a list of MeetingFileBean entries with the ret, retyy, maxid and pages strings, each kept
 * exactly as set.
 */
package com.rallaren.oa.bean.app.meeting;

import java.util.List;

public class MeetingFileListBean {
	private String ret;
	private String retyy;
	private String maxid;
	private String pages;
	private List<MeetingFileBean> data;
	public MeetingFileListBean() {
		super();
	}
	public List<MeetingFileBean> getData() {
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
	public void setData(List<MeetingFileBean> data) {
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
	/**
	 * This constructor takes retyy second, before maxid and pages, whereas HistoryDetailListBean
	 * and MyLearnFileListBean take it after pages, so argument positions cannot be copied between
	 * these list beans. The data list is stored by reference.
	 */
	public MeetingFileListBean(String ret, String retyy, String maxid, String pages, List<MeetingFileBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.maxid = maxid;
		this.pages = pages;
		this.data = data;
	}
	
	
	
	
}
