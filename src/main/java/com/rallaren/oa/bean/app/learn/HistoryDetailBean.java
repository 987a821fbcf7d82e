/*
 * Plain holder for three strings, lid, learntime and xxsj, set by the three-argument constructor
 * or by setters and returned unchanged; unlike several sibling beans, no field here is decoded on
 * read.
 */
package com.rallaren.oa.bean.app.learn;

public class HistoryDetailBean {
	private String lid;
	private String learntime;
	private String xxsj;
	public HistoryDetailBean() {
		super();
	}
	public String getLearntime() {
		return learntime;
	}
	public String getLid() {
		return lid;
	}
	public String getXxsj() {
		return xxsj;
	}
	public void setLearntime(String learntime) {
		this.learntime = learntime;
	}
	public void setLid(String lid) {
		this.lid = lid;
	}
	public void setXxsj(String xxsj) {
		this.xxsj = xxsj;
	}
	public HistoryDetailBean(String lid, String learntime, String xxsj) {
		super();
		this.lid = lid;
		this.learntime = learntime;
		this.xxsj = xxsj;
	}
	
	
}
