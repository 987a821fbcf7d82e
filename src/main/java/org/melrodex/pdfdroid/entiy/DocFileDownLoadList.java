/*
 * Carries one page of FileDownloadList rows with a tag and an error, and keeps page, totalPage and
 * size as strings. Callers must parse those paging values before doing arithmetic with them. The
 * row list is stored and returned as the same reference, with no copy.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFileDownLoadList {
	private String page;
	private String totalPage;
	private String size;
	private String tag;
	private ArrayList<FileDownloadList> pflList; 

	private String error;
	
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getTotalPage() {
		return totalPage;
	}
	public void setTotalPage(String totalPage) {
		this.totalPage = totalPage;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public ArrayList<FileDownloadList> getPflList() {
		return pflList;
	}
	public void setPflList(ArrayList<FileDownloadList> pflList) {
		this.pflList = pflList;
	}
	
}
