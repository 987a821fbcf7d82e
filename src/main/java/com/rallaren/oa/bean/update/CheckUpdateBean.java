/*
 * Holds the result of an update check as eight string fields. Getters return the fields unchanged,
 * except upinfo and upfilename, which are decrypted with DesUtils.decrypt on every read and become
 * an empty string if decryption throws. Setters and the constructor store values as given, so
 * decryption costs are paid on each read, not on assignment.
 */
package com.rallaren.oa.bean.update;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class CheckUpdateBean {
	private String ret;
	private String res;
	private String force;
	private String vnumber;
	private String upinfo;
	private String finfo;
	private String retyy;
	private String upfilename;

	public CheckUpdateBean() {

	}

	public String getFinfo() {
		return finfo;
	}

	public String getForce() {
		return force;
	}

	public String getRes() {
		return res;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	/**
	 * Logs a decryption failure at debug level and returns "" instead of throwing.
	 */
	public String getUpfilename() {
		try {
			return DesUtils.decrypt(upfilename, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}

	/**
	 * Decrypts again on every call, since no plaintext is cached. A failure returns "".
	 */
	public String getUpinfo() {
		try {
			return DesUtils.decrypt(upinfo, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}

	public String getVnumber() {
		return vnumber;
	}

	public void setFinfo(String finfo) {
		this.finfo = finfo;
	}

	public void setForce(String force) {
		this.force = force;
	}

	public void setRes(String res) {
		this.res = res;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setUpfilename(String upfilename) {
		this.upfilename = upfilename;
	}

	public void setUpinfo(String upinfo) {
		this.upinfo = upinfo;
	}

	public void setVnumber(String vnumber) {
		this.vnumber = vnumber;
	}

	/**
	 * Takes its arguments in field declaration order and stores upinfo and upfilename still
	 * encrypted.
	 */
	public CheckUpdateBean(String ret, String res, String force, String vnumber, String upinfo, String finfo, String retyy, String upfilename) {
		super();
		this.ret = ret;
		this.res = res;
		this.force = force;
		this.vnumber = vnumber;
		this.upinfo = upinfo;
		this.finfo = finfo;
		this.retyy = retyy;
		this.upfilename = upfilename;
	}

}
