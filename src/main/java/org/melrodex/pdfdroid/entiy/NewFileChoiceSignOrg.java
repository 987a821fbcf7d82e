/*
 * Describes one organization entry with an id, name, coding, the two booleans fatherNode and
 * childNode, and the int orgSeries. Until they are set, the booleans read as false and orgSeries
 * as 0, so an unset entry is neither kind of node and sits at level 0.
 */
package org.melrodex.pdfdroid.entiy;

public class NewFileChoiceSignOrg {
	 private String orgId ;//编号
	  private String orgName ;//名称
	  private String orgCoding ;
	  private boolean fatherNode ;
	  private boolean childNode ;
	  private int orgSeries ;//层数
	public String getOrgId() {
		return orgId;
	}
	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getOrgCoding() {
		return orgCoding;
	}
	public void setOrgCoding(String orgCoding) {
		this.orgCoding = orgCoding;
	}
	public boolean isFatherNode() {
		return fatherNode;
	}
	public void setFatherNode(boolean fatherNode) {
		this.fatherNode = fatherNode;
	}
	public boolean isChildNode() {
		return childNode;
	}
	public void setChildNode(boolean childNode) {
		this.childNode = childNode;
	}
	public int getOrgSeries() {
		return orgSeries;
	}
	public void setOrgSeries(int orgSeries) {
		this.orgSeries = orgSeries;
	}
	  
}
