/*
 * Describes one file record through fifteen string fields that setters and the fifteen-argument
 * constructor store unchanged. Only filename and filepath are transformed on the way out. Each of
 * those two getters passes the stored value to DesUtils.decrypt on every call and returns an empty
 * string if that throws. All other getters return their field directly.
 */
package com.rallaren.oa.bean.app.learn;

import com.rallaren.oa.utils.LogUtils;
import com.rallaren.oa.utils.DesUtils;

public class MyLearnFileBean {
	private String endtime;
	private String fid;
	private String filekind;
	private String filekzm;
	private String filelevel;
	private String filename;
	private String filepath;
	private String fname;
	private String starttime;
	private String xxinfo;
	private String xxyq;
	private String xxyqtime;
	private String yjxxtime;
	private String ynwc;
	private String yxxsc;
	public MyLearnFileBean() {
		super();
	}
	public String getEndtime() {
		return endtime;
	}
	public String getFid() {
		return fid;
	}
	public String getFilekind() {
		return filekind;
	}
	
	public String getFilekzm() {
		return filekzm;
	}
	public String getFilelevel() {
		return filelevel;
	}
	/**
	 * setFilename stores its argument raw, so copying with setFilename(getFilename()) would put
	 * decoded text in the field, and the next read would pass that text to decrypt again.
	 */
	public String getFilename() {
		try {
			return DesUtils.decrypt(filename, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}
	/**
	 * Follows the same decode-or-empty rule as getFilename but runs on its own, so one of the two
	 * can come back empty while the other decodes.
	 */
	public String getFilepath() {
		try {
			return DesUtils.decrypt(filepath, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return "";
	}
	
	public String getFname() {
		return fname;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getXxinfo() {
		return xxinfo;
	}
	public String getXxyq() {
		return xxyq;
	}
	public String getXxyqtime() {
		return xxyqtime;
	}
	public String getYjxxtime() {
		return yjxxtime;
	}
	public String getYnwc() {
		return ynwc;
	}
	public String getYxxsc() {
		return yxxsc;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public void setFid(String fid) {
		this.fid = fid;
	}
	public void setFilekind(String filekind) {
		this.filekind = filekind;
	}
	
	public void setFilekzm(String filekzm) {
		this.filekzm = filekzm;
	}
	public void setFilelevel(String filelevel) {
		this.filelevel = filelevel;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public void setFilepath(String filepath) {
		this.filepath = filepath;
	}
	
	public void setFname(String fname) {
		this.fname = fname;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setXxinfo(String xxinfo) {
		this.xxinfo = xxinfo;
	}
	public void setXxyq(String xxyq) {
		this.xxyq = xxyq;
	}
	public void setXxyqtime(String xxyqtime) {
		this.xxyqtime = xxyqtime;
	}
	public void setYjxxtime(String yjxxtime) {
		this.yjxxtime = yjxxtime;
	}
	public void setYnwc(String ynwc) {
		this.ynwc = ynwc;
	}
	public void setYxxsc(String yxxsc) {
		this.yxxsc = yxxsc;
	}
	/**
	 * All parameters are strings, and their order (fid, fname, filename, filelevel, filekind,
	 * filekzm, xxyq, starttime, endtime, xxinfo, ynwc, yxxsc, filepath, xxyqtime, yjxxtime) does
	 * not follow the field declarations. A swapped argument therefore compiles and is visible only
	 * in the values read back.
	 */
	public MyLearnFileBean(String fid, String fname, String filename, String filelevel, String filekind, String filekzm,
			String xxyq, String starttime, String endtime, String xxinfo, String ynwc, String yxxsc, String filepath,
			String xxyqtime, String yjxxtime) {
		super();
		this.fid = fid;
		this.fname = fname;
		this.filename = filename;
		this.filelevel = filelevel;
		this.filekind = filekind;
		this.filekzm = filekzm;
		this.xxyq = xxyq;
		this.starttime = starttime;
		this.endtime = endtime;
		this.xxinfo = xxinfo;
		this.ynwc = ynwc;
		this.yxxsc = yxxsc;
		this.filepath = filepath;
		this.xxyqtime = xxyqtime;
		this.yjxxtime = yjxxtime;
	}
	
	
}
