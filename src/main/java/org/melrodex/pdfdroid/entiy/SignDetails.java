/*
 * Holds one sign record with the same index, user, time and status strings as ReceiveDetails, plus
 * a signId. All values are strings and stay null until set.
 */
package org.melrodex.pdfdroid.entiy;

public class SignDetails {
	
	private String signIndex; //序号
	private String signUser;  //姓名
	private String signTime;  //时间
	private String signstatus;  //状态
	/**
	 * signId is the only field here with no matching field in ReceiveDetails.
	 */
	private String signId;
	
	public String getSignId() {
		return signId;
	}
	public void setSignId(String signId) {
		this.signId = signId;
	}
	public String getSignIndex() {
		return signIndex;
	}
	public void setSignIndex(String signIndex) {
		this.signIndex = signIndex;
	}
	public String getSignUser() {
		return signUser;
	}
	public void setSignUser(String signUser) {
		this.signUser = signUser;
	}
	public String getSignTime() {
		return signTime;
	}
	public void setSignTime(String signTime) {
		this.signTime = signTime;
	}
	public String getSignstatus() {
		return signstatus;
	}
	public void setSignstatus(String signstatus) {
		this.signstatus = signstatus;
	}
	

}
