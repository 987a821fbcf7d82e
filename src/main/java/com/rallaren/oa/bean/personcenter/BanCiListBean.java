/*
 * Bundles ret, retyy and d7 strings with a list of BanCiBean entries. Each value goes in through a
 * setter or the four-argument constructor and comes back out of its getter as the same reference,
 * with no checking or copying.
 */
package com.rallaren.oa.bean.personcenter;

import java.util.List;

public class BanCiListBean {

	private String ret;
	private String retyy;
	private String d7;
	private List<BanCiBean> data;
	
	public BanCiListBean() {
		super();
	}
	
	public String getD7() {
		return d7;
	}
	public List<BanCiBean> getData() {
		return data;
	}
	public String getRet() {
		return ret;
	}
	public String getRetyy() {
		return retyy;
	}
	public void setD7(String d7) {
		this.d7 = d7;
	}
	public void setData(List<BanCiBean> data) {
		this.data = data;
	}
	public void setRet(String ret) {
		this.ret = ret;
	}
	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}
	public BanCiListBean(String ret, String retyy, String d7,
			List<BanCiBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.d7 = d7;
		this.data = data;
	}
	
	
}
