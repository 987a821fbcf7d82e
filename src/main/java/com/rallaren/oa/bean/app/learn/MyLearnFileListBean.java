/*
 * Holds a list of MyLearnFileBean entries with ret, maxid, pages and retyy. It also carries lid
 * and a files string that is stored raw and decoded through DesUtils.decrypt each time getFiles is
 * called.
 */
package com.rallaren.oa.bean.app.learn;

import com.rallaren.oa.utils.DesUtils;

import java.util.List;

public class MyLearnFileListBean {
	private String ret;
	private String maxid;
	private String pages;
	private String retyy;
	private List<MyLearnFileBean> data;
	private String lid;
	private String files;
	public MyLearnFileListBean() {
		super();
	}
	public List<MyLearnFileBean> getData() {
		return data;
	}
	/**
	 * On a decode failure the stack trace is printed with printStackTrace instead of going through
	 * LogUtils, and an empty string is returned.
	 */
	public String getFiles() {
		try {
			return DesUtils.decrypt(files, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	public String getLid() {
		return lid;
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
	public void setData(List<MyLearnFileBean> data) {
		this.data = data;
	}
	public void setFiles(String files) {
		this.files = files;
	}
	public void setLid(String lid) {
		this.lid = lid;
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
	 * lid and files are not among the parameters, so they stay null until their setters run; the
	 * data list is stored by reference.
	 */
	public MyLearnFileListBean(String ret, String maxid, String pages, String retyy, List<MyLearnFileBean> data) {
		super();
		this.ret = ret;
		this.maxid = maxid;
		this.pages = pages;
		this.retyy = retyy;
		this.data = data;
	}
	
	
}
