/*
 * Bundles three strings, ret, retyy and feq, with nothing computed. The no-argument constructor
 * leaves all three null until the setters run, while the three-argument constructor fills them in
 * one step.
 */
package com.rallaren.oa.bean.personcenter;

public class EqInfoBean {

	private String ret;
	private String retyy;
	private String feq;
	
	public EqInfoBean() {
		super();
	}
	
	public String getFeq() {
		return feq;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setFeq(String feq) {
		this.feq = feq;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public EqInfoBean(String ret, String retyy, String feq) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.feq = feq;
	}
	
}
