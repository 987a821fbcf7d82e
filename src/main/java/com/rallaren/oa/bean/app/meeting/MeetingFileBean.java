/*
 * Describes one file record of six strings, stored unchanged by the setters and the six-argument
 * constructor. Only filename is decoded on read, through DesUtils.decrypt on each call to
 * getFilename.
 */
package com.rallaren.oa.bean.app.meeting;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

public class MeetingFileBean {
	private String createtime;
	private String fid;
	private String filename;
	private String filesize;
	private String fname;
	private String kzm;
	public MeetingFileBean() {
		super();
	}
	public String getCreatetime() {
		return createtime;
	}
	public String getFid() {
		return fid;
	}
	/**
	 * Any exception from decrypt is logged via LogUtils.debug and turned into an empty string
	 * rather than being passed to the caller.
	 */
	public String getFilename() {
		try {
			return DesUtils.decrypt(filename, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}
	public String getFilesize() {
		return filesize;
	}
	public String getFname() {
		return fname;
	}
	public String getKzm() {
		return kzm;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
	public void setFname(String fname) {
		this.fname = fname;
	}
	public void setKzm(String kzm) {
		this.kzm = kzm;
	}
	/**
	 * The parameter order fid, filename, fname, createtime, kzm, filesize differs from the field
	 * order, and because all six are strings, swapped arguments compile unnoticed.
	 */
	public MeetingFileBean(String fid, String filename, String fname, String createtime, String kzm, String filesize) {
		super();
		this.fid = fid;
		this.filename = filename;
		this.fname = fname;
		this.createtime = createtime;
		this.kzm = kzm;
		this.filesize = filesize;
	}
	
	
}
