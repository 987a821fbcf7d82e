/*
 * Holds one feedback type as two strings, gtype and its name ftype. They are filled by setters or
 * the two-argument constructor, with no checks on either value.
 */
package com.rallaren.oa.bean.app.workworld;

/**
 * 反馈类型
 */
public class GroupTypeBean {

	private String gtype;

	/**
	 * 类型名称
	 */
	private String ftype;

	public GroupTypeBean() {

	}

	public String getFtype() {
		return ftype;
	}

	public String getGtype() {
		return gtype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public void setGtype(String gtype) {
		this.gtype = gtype;
	}

	public GroupTypeBean(String gtype, String ftype) {
		super();
		this.gtype = gtype;
		this.ftype = ftype;
	}
}
