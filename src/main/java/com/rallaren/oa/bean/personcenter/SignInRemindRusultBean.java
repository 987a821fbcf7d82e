/*
 * Carries five strings, ret, retyy, isopens, ulanguage and gsxt, with no logic beyond storing and
 * returning them. Nothing here parses isopens or the others, so any interpretation is left to the
 * code that reads them.
 */
package com.rallaren.oa.bean.personcenter;

public class SignInRemindRusultBean {

	private String ret;
	private String retyy;
	private String isopens;
	private String ulanguage;
	private String gsxt;
	
	public SignInRemindRusultBean() {
		super();
	}

	public String getGsxt() {
		return gsxt;
	}

	public String getIsopens() {
		return isopens;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public String getUlanguage() {
		return ulanguage;
	}

	public void setGsxt(String gsxt) {
		this.gsxt = gsxt;
	}

	public void setIsopens(String isopens) {
		this.isopens = isopens;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setUlanguage(String ulanguage) {
		this.ulanguage = ulanguage;
	}

	/**
	 * Takes the five values in declaration order. All share the String type, so a misordered call
	 * still compiles.
	 */
	public SignInRemindRusultBean(String ret, String retyy, String isopens,
			String ulanguage, String gsxt) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.isopens = isopens;
		this.ulanguage = ulanguage;
		this.gsxt = gsxt;
	}
	
}
