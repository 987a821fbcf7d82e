/*
 * Carries one page of NewFileList rows with page, totalPage and size as strings and an error
 * string. It has the same fields as DocFileList and no tag. The row list is kept by reference and
 * is null until set.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFileFLowList {
	private String page;
	private String totalPage;
	private String size;
	
	private ArrayList<NewFileList> pflList; 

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

	public ArrayList<NewFileList> getPflList() {
		return pflList;
	}
	public void setPflList(ArrayList<NewFileList> pflList) {
		this.pflList = pflList;
	}
	
}
