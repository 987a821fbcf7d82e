/*
 * Carries ret, retyy and yxtime as plain strings. Getters return what the setters or the
 * three-argument constructor stored, and nothing here parses or checks yxtime.
 */
package com.rallaren.oa.bean.personcenter;

public class FaceVerifyResultBean {

	private String ret;
	private String retyy;
	private String yxtime;
	
	public FaceVerifyResultBean() {
		super();
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public String getYxtime() {
		return yxtime;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setYxtime(String yxtime) {
		this.yxtime = yxtime;
	}

	public FaceVerifyResultBean(String ret, String retyy, String yxtime) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.yxtime = yxtime;
	}
	
}
