/*
 * Holds one group record whose fields are stored exactly as set. Only groupname changes on the way
 * out: it is kept in stored form and decoded by DesUtils.decrypt each time it is read. The
 * no-argument constructor with setters and the six-argument constructor fill the same fields, so
 * either route gives the same getter results.
 */
package com.rallaren.oa.bean.app.knowclassfile;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

public class GroupBean {
	private String createname;
	private String createnumber;
	private String createtime;
	private String gid;
	private String groupname;
	private String isedit;
	public GroupBean() {
		super();
	}
	public String getCreatename() {
		return createname;
	}
	public String getCreatenumber() {
		return createnumber;
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getGid() {
		return gid;
	}
	/**
	 * Decodes on every call instead of caching the result. If decrypt throws, the exception text
	 * goes to LogUtils.debug and an empty string is returned, so callers cannot tell a failed
	 * decode from an empty name.
	 */
	public String getGroupname() {
		try {
			return DesUtils.decrypt(groupname, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}
	public String getIsedit() {
		return isedit;
	}
	public void setCreatename(String createname) {
		this.createname = createname;
	}
	public void setCreatenumber(String createnumber) {
		this.createnumber = createnumber;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setGid(String gid) {
		this.gid = gid;
	}
	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}
	public void setIsedit(String isedit) {
		this.isedit = isedit;
	}
	public GroupBean(String gid, String groupname, String createname, String createnumber, String createtime,
			String isedit) {
		super();
		this.gid = gid;
		this.groupname = groupname;
		this.createname = createname;
		this.createnumber = createnumber;
		this.createtime = createtime;
		this.isedit = isedit;
	}
	
	
	
}
