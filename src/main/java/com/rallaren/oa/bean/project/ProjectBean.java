/*
 * Holds one record as plain string fields filled by setters or by either constructor. Only the
 * getters for xmmc and filename change their value: each passes the stored text through
 * DesUtils.decrypt with argument 1 and returns an empty string if that throws. The two
 * constructors fill separate field groups. One sets xmid, xmmc, leixing, xmmk and xmfzr, and the
 * other sets only desc and value.
 */
package com.rallaren.oa.bean.project;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class ProjectBean {
	private String xmid;
	private String xmmc;
	private String leixing;

	private String xmmk;
	private String xmfzr;
	private String desc;
	private String value;
	private String htid;
	private String filename;

	public ProjectBean() {

	}

	public String getDesc() {
		return desc;
	}

	/**
	 * Decrypts on every call and stores no plaintext. If decryption throws, the exception is
	 * logged at debug level and an empty string is returned, so callers get "" rather than an
	 * exception.
	 */
	public String getFilename() {
		try {
			return DesUtils.decrypt(filename, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}

	public String getHtid() {
		return htid;
	}

	public String getLeixing() {
		return leixing;
	}

	public String getValue() {
		return value;
	}

	public String getXmfzr() {
		return xmfzr;
	}

	public String getXmid() {
		return xmid;
	}

	/**
	 * Uses the same decrypt-or-empty pattern as getFilename, but a failure is logged at error
	 * level instead of debug.
	 */
	public String getXmmc() {
		try {
			return DesUtils.decrypt(xmmc, 1);
		} catch (Exception e) {
			LogUtils.error(e.toString());
		}
		return "";
	}

	public String getXmmk() {
		return xmmk;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setHtid(String htid) {
		this.htid = htid;
	}

	public void setLeixing(String leixing) {
		this.leixing = leixing;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setXmfzr(String xmfzr) {
		this.xmfzr = xmfzr;
	}

	public void setXmid(String xmid) {
		this.xmid = xmid;
	}

	/**
	 * Stores the value exactly as given; decryption happens only when getXmmc is read.
	 */
	public void setXmmc(String xmmc) {
		this.xmmc = xmmc;
	}

	public void setXmmk(String xmmk) {
		this.xmmk = xmmk;
	}

	/**
	 * Leaves desc, value, htid and filename null until their setters are called.
	 */
	public ProjectBean(String xmid, String xmmc, String leixing, String xmmk, String xmfzr) {
		super();
		this.xmid = xmid;
		this.xmmc = xmmc;
		this.leixing = leixing;
		this.xmmk = xmmk;
		this.xmfzr = xmfzr;
	}

	/**
	 * Leaves every field except desc and value null.
	 */
	public ProjectBean(String desc, String value) {
		super();
		this.desc = desc;
		this.value = value;
	}

}
