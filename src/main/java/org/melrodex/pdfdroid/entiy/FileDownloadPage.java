/*
 * Describes one document's details: name, time, status and creator as strings, two record lists of
 * ReceiveDetails and SignDetails, and an error. Each list is stored and returned by reference and
 * stays null until its setter runs. Callers must check for null before iterating over a list.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class FileDownloadPage {

	private String docName;
	private String docTime;
	private String docStatus;
	private String docCreater;
	
	private ArrayList<ReceiveDetails> receiveDetailsList ; //领取记录
	private ArrayList<SignDetails> signDetailsList ; //签批记录
	private String error;
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public String getDocTime() {
		return docTime;
	}
	public void setDocTime(String docTime) {
		this.docTime = docTime;
	}
	public String getDocCreater() {
		return docCreater;
	}
	public void setDocCreater(String docCreater) {
		this.docCreater = docCreater;
	}

	public ArrayList<ReceiveDetails> getReceiveDetailsList() {
		return receiveDetailsList;
	}
	public void setReceiveDetailsList(ArrayList<ReceiveDetails> receiveDetailsList) {
		this.receiveDetailsList = receiveDetailsList;
	}
	public ArrayList<SignDetails> getSignDetailsList() {
		return signDetailsList;
	}
	public void setSignDetailsList(ArrayList<SignDetails> signDetailsList) {
		this.signDetailsList = signDetailsList;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getDocStatus() {
		return docStatus;
	}
	public void setDocStatus(String docStatus) {
		this.docStatus = docStatus;
	}
	
}
