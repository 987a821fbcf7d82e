/*
 * Bundles ret, retyy, zhshu, wdbshu and dcyshu as strings with plain accessors and no parsing, so
 * any numeric use of them is left to the caller.
 */
package com.rallaren.oa.bean.process;

public class NotReadBean {

	private String ret;
	private String zhshu;
	private String wdbshu;
	private String dcyshu;
	private String retyy;
	
	public NotReadBean() {
		super();
	}

	public String getDcyshu() {
		return dcyshu;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public String getWdbshu() {
		return wdbshu;
	}

	public String getZhshu() {
		return zhshu;
	}

	public void setDcyshu(String dcyshu) {
		this.dcyshu = dcyshu;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setWdbshu(String wdbshu) {
		this.wdbshu = wdbshu;
	}

	public void setZhshu(String zhshu) {
		this.zhshu = zhshu;
	}

	/**
	 * Parameters follow the order zhshu, wdbshu, dcyshu, retyy rather than the field declaration
	 * order, so argument positions must be matched to this signature.
	 */
	public NotReadBean(String zhshu, String wdbshu, String dcyshu, String retyy) {
		super();
		this.zhshu = zhshu;
		this.wdbshu = wdbshu;
		this.dcyshu = dcyshu;
		this.retyy = retyy;
	}
	
	
}
