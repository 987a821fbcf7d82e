/*
 * Holds ret, retyy and strzs as plain strings. Unlike the beans that decrypt on read, getStrzs
 * returns strzs exactly as stored, with no DesUtils call.
 */
package com.rallaren.oa.bean.process;

public class AztSecretBean {

	private String ret;
	private String retyy;
	private String strzs;
	
	public AztSecretBean() {
		super();
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public String getStrzs() {
		return strzs;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setStrzs(String strzs) {
		this.strzs = strzs;
	}

	public AztSecretBean(String ret, String retyy, String strzs) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.strzs = strzs;
	}
	
}
