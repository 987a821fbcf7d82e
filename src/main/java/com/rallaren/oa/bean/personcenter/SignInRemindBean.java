/*
 * Holds one item of SignInRemindListBean's data: mid plus nine more strings, txname, banci,
 * bantime, signs, minutes, jgday, begindate, nexttxtime and d7. Each field has a plain getter and
 * setter with no parsing or validation, and all ten start null under the no-argument constructor.
 */
package com.rallaren.oa.bean.personcenter;

public class SignInRemindBean {

	private String mid;//考勤id
	private String txname;
	private String banci;
	private String bantime;
	private String signs;
	private String minutes;
	private String jgday;
	private String begindate;
	private String nexttxtime;
	private String d7;
	
	public SignInRemindBean() {
		super();
	}

	public String getBanci() {
		return banci;
	}

	public String getBantime() {
		return bantime;
	}

	public String getBegindate() {
		return begindate;
	}

	public String getD7() {
		return d7;
	}

	public String getJgday() {
		return jgday;
	}

	public String getMid() {
		return mid;
	}

	public String getMinutes() {
		return minutes;
	}

	public String getNexttxtime() {
		return nexttxtime;
	}

	public String getSigns() {
		return signs;
	}

	public String getTxname() {
		return txname;
	}

	public void setBanci(String banci) {
		this.banci = banci;
	}

	public void setBantime(String bantime) {
		this.bantime = bantime;
	}

	public void setBegindate(String begindate) {
		this.begindate = begindate;
	}

	public void setD7(String d7) {
		this.d7 = d7;
	}

	public void setJgday(String jgday) {
		this.jgday = jgday;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public void setNexttxtime(String nexttxtime) {
		this.nexttxtime = nexttxtime;
	}

	public void setSigns(String signs) {
		this.signs = signs;
	}

	public void setTxname(String txname) {
		this.txname = txname;
	}

	/**
	 * All ten parameters are Strings taken in the order mid, txname, banci, bantime, signs,
	 * minutes, jgday, begindate, nexttxtime, d7. Because they share a type, a swapped pair
	 * compiles and is only noticed when the wrong value is read.
	 */
	public SignInRemindBean(String mid, String txname, String banci,
			String bantime, String signs, String minutes, String jgday,
			String begindate, String nexttxtime, String d7) {
		super();
		this.mid = mid;
		this.txname = txname;
		this.banci = banci;
		this.bantime = bantime;
		this.signs = signs;
		this.minutes = minutes;
		this.jgday = jgday;
		this.begindate = begindate;
		this.nexttxtime = nexttxtime;
		this.d7 = d7;
	}
	
	
}
