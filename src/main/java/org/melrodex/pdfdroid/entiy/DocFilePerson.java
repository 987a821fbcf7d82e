/*
 * Combines a page of NewFilePerson rows with a separate list of NewFileChoiceSignOrg entries, plus
 * paging strings and an error. The two lists are independent fields, so setting one never fills
 * the other. Both lists are stored by reference, and every field is null until set.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class DocFilePerson {
	private String page;
	private String totalPage;
	private String size;
	private ArrayList<NewFileChoiceSignOrg> signORGList ;//发文部门
	private ArrayList<NewFilePerson> pflList; //列表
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
	public String getSize() {
		return size;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public ArrayList<NewFileChoiceSignOrg> getSignORGList() {
		return signORGList;
	}
	public void setSignORGList(ArrayList<NewFileChoiceSignOrg> signORGList) {
		this.signORGList = signORGList;
	}
	public ArrayList<NewFilePerson> getPflList() {
		return pflList;
	}
	public void setPflList(ArrayList<NewFilePerson> pflList) {
		this.pflList = pflList;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

	
}
