/*
 * Holds three strings, zh, shenpiren and xuhao, stored and returned unchanged. The three-argument
 * constructor takes them in the order zh, shenpiren, xuhao, not in the order the getters appear.
 */
package com.rallaren.oa.bean.process;

public class GroupBean {

	private String zh;
	private String shenpiren;
	private String xuhao;
	
	public GroupBean() {
		super();
	}
	public String getShenpiren() {
		return shenpiren;
	}
	public String getXuhao() {
		return xuhao;
	}
	public String getZh() {
		return zh;
	}
	public void setShenpiren(String shenpiren) {
		this.shenpiren = shenpiren;
	}
	public void setXuhao(String xuhao) {
		this.xuhao = xuhao;
	}
	public void setZh(String zh) {
		this.zh = zh;
	}
	public GroupBean(String zh, String shenpiren, String xuhao) {
		super();
		this.zh = zh;
		this.shenpiren = shenpiren;
		this.xuhao = xuhao;
	}
}
