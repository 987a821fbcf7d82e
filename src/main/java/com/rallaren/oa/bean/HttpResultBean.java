/*
 * Reply holding a ret code and retyy text; SelfVerify parses verification replies into it with
 * fastjson and treats ret "1001" as a pass.
 */
package com.rallaren.oa.bean;

public class HttpResultBean {
	private String ret;
	private String retyy;

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public HttpResultBean(String ret, String retyy) {
		this.ret = ret;
		this.retyy = retyy;
	}

	public HttpResultBean() {}
}
