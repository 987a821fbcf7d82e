/*
 * Holds a page of PdfFileList rows with paging strings, a tag and an error. The list is typed as
 * List rather than ArrayList, so any List implementation can be stored.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.List;

public class DocPdfFileList {
	private String page;
	private String totalPage;
	private String size;
	private String tag;
	/**
	 * pflList has package access rather than private, so code in this package can read or replace
	 * it without the accessors.
	 */
	List<PdfFileList> pflList;
	private String error;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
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
	public List<PdfFileList> getPflList() {
		return pflList;
	}
	public void setPflList(List<PdfFileList> pflList) {
		this.pflList = pflList;
	}
	
}
