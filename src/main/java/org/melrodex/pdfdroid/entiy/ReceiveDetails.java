/*
 * Holds one receive record: index, user, time and status, all as strings. Compared as text, an
 * index of "10" comes before "2". Every field is null until its setter runs.
 */
package org.melrodex.pdfdroid.entiy;

public class ReceiveDetails {
	
	private String receiveIndex; //序号
	private String receiveUser;  //姓名
	private String receiveTime;  //时间
	private String receivestatus; //状态
	
	public String getReceiveIndex() {
		return receiveIndex;
	}
	public void setReceiveIndex(String receiveIndex) {
		this.receiveIndex = receiveIndex;
	}
	public String getReceiveUser() {
		return receiveUser;
	}
	public void setReceiveUser(String receiveUser) {
		this.receiveUser = receiveUser;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getReceivestatus() {
		return receivestatus;
	}
	public void setReceivestatus(String receivestatus) {
		this.receivestatus = receivestatus;
	}

}
