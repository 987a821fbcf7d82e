/*
 * Bundles ret, retyy and bdtype strings. The no-argument constructor leaves them null for later
 * setter calls, and the three-argument one assigns them in the order ret, retyy, bdtype.
 */
package com.rallaren.oa.bean.personcenter;

public class FaceIsVerify {

	private String ret;
	private String retyy;
	private String bdtype;
	
	public FaceIsVerify() {
		super();
	}

	public String getBdtype() {
		return bdtype;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setBdtype(String bdtype) {
		this.bdtype = bdtype;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public FaceIsVerify(String ret, String retyy,String bdtype) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.bdtype = bdtype;
	}

}
