/*
 * Describes one item of ProcessDetailBean's fkinfo list: cltime, cid, clinfo, clrnumber and
 * clrname strings. Each getter returns its field as stored except getClinfo, which decrypts on
 * every call.
 */
package com.rallaren.oa.bean.process;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class FeedBackBean {

	private String cltime;//处理日期
	private String cid;
	private String clinfo;//处理内容
	private String clrnumber;
	private String clrname;
	
	public FeedBackBean() {
		super();
	}

	public String getCid() {
		return cid;
	}

	/**
	 * A throw from DesUtils.decrypt is logged at debug level and yields an empty string. Because
	 * setClinfo stores input as given, feeding getClinfo output back into it would get that text
	 * decrypted again on the next read.
	 */
	public String getClinfo() {
		String decrypted = null;
		try {
			decrypted = DesUtils.decrypt(clinfo, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
			decrypted = "";
		}
		return decrypted;
	}

	public String getClrname() {
		return clrname;
	}

	public String getClrnumber() {
		return clrnumber;
	}

	public String getCltime() {
		return cltime;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setClinfo(String clinfo) {
		this.clinfo = clinfo;
	}

	public void setClrname(String clrname) {
		this.clrname = clrname;
	}

	public void setClrnumber(String clrnumber) {
		this.clrnumber = clrnumber;
	}

	public void setCltime(String cltime) {
		this.cltime = cltime;
	}

	public FeedBackBean(String cltime, String cid, String clinfo,
			String clrnumber, String clrname) {
		super();
		this.cltime = cltime;
		this.cid = cid;
		this.clinfo = clinfo;
		this.clrnumber = clrnumber;
		this.clrname = clrname;
	}
	
}
