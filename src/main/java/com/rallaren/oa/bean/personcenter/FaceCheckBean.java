/*
 * Holds four strings, ret, retyy, userrltuid and userrlid, each stored and returned exactly as
 * given, with no checks or conversion.
 */
package com.rallaren.oa.bean.personcenter;

public class FaceCheckBean {

	private String ret;
	private String retyy;
	private String userrltuid;
	private String userrlid;
	
	public FaceCheckBean() {
		super();
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public String getUserrlid() {
		return userrlid;
	}

	public String getUserrltuid() {
		return userrltuid;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setUserrlid(String userrlid) {
		this.userrlid = userrlid;
	}

	public void setUserrltuid(String userrltuid) {
		this.userrltuid = userrltuid;
	}

	/**
	 * userrltuid comes before userrlid here, and both are plain Strings, so swapping them still
	 * compiles and is only noticed when the wrong value is read.
	 */
	public FaceCheckBean(String ret, String retyy, String userrltuid,
			String userrlid) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.userrltuid = userrltuid;
		this.userrlid = userrlid;
	}
	
}
