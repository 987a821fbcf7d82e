/*
 * Wraps a ret and retyy string pair with a list of HandoverTypeBean entries, filled by setters or
 * the three-argument constructor. The list is held by reference, not copied.
 */
package com.rallaren.oa.bean.app.workworld;

import java.util.List;

public class HandoverTypeListBean {

	private String ret;
	private String retyy;
	private List<HandoverTypeBean> data;

	public HandoverTypeListBean() {		
	}

	public List<HandoverTypeBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<HandoverTypeBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public HandoverTypeListBean(String ret, String retyy,
			List<HandoverTypeBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
	
}
