/*
 * Gathers the detail of one process: scalar strings for the initiator, dates, display switches and
 * flags, plus five lists of nested beans for process info, approvers, files, assignment records
 * and feedback. Nothing is computed here. Every getter hands back the stored field, and lists are
 * returned as the same references, so callers that modify them change this object. Decryption
 * happens one level down, inside the nested beans' own getters.
 */
package com.rallaren.oa.bean.process;

import java.util.List;

public class ProcessDetailBean {

	private String ret;
	private String endriqi;
	/**
	 * showbt and showhhbt are Strings, not booleans, so deciding visibility means comparing text
	 * values. Nothing here converts or checks them.
	 */
	private String showbt;//审批部分是否显示
	private String showhhbt;//交办、传阅、回馈部分是否显示
	private String fxrnumber;//发起人id
	private String fxren;//发起人姓名
	private String fxrq;//发起日期
	private String fsflag;
	private String fkflag;
	private String otherfilesurl;//查看其他材料url
	private List<ProcessinfoBean> processinfo;//流程详细信息
	private List<ProcessSprBean> spr;//审批人信息
	/**
	 * Each ProcessFileBean decrypts its files value when read, so iterating this list and calling
	 * getFiles runs DesUtils.decrypt once per entry on every pass.
	 */
	private List<ProcessFileBean> filename;//审批文件名称
	/**
	 * Entries decrypt bz and shenpiyj in their getters and return an empty string for either when
	 * decryption throws.
	 */
	private List<ProcessJiaobanBean> jiaoban;//交办、传阅、回馈
	/**
	 * Each FeedBackBean decrypts only clinfo on read; its other fields come back as stored.
	 */
	private List<FeedBackBean> fkinfo;//回馈信息
	private String retyy;
	
	public ProcessDetailBean() {
		super();
	}

	public String getEndriqi() {
		return endriqi;
	}

	public List<ProcessFileBean> getFilename() {
		return filename;
	}

	public String getFkflag() {
		return fkflag;
	}

	public List<FeedBackBean> getFkinfo() {
		return fkinfo;
	}

	public String getFsflag() {
		return fsflag;
	}

	public String getFxren() {
		return fxren;
	}

	public String getFxrnumber() {
		return fxrnumber;
	}

	public String getFxrq() {
		return fxrq;
	}

	public List<ProcessJiaobanBean> getJiaoban() {
		return jiaoban;
	}

	public String getOtherfilesurl() {
		return otherfilesurl;
	}

	public List<ProcessinfoBean> getProcessinfo() {
		return processinfo;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public String getShowbt() {
		return showbt;
	}

	public String getShowhhbt() {
		return showhhbt;
	}

	public List<ProcessSprBean> getSpr() {
		return spr;
	}

	public void setEndriqi(String endriqi) {
		this.endriqi = endriqi;
	}

	public void setFilename(List<ProcessFileBean> filename) {
		this.filename = filename;
	}

	public void setFkflag(String fkflag) {
		this.fkflag = fkflag;
	}

	public void setFkinfo(List<FeedBackBean> fkinfo) {
		this.fkinfo = fkinfo;
	}

	public void setFsflag(String fsflag) {
		this.fsflag = fsflag;
	}

	public void setFxren(String fxren) {
		this.fxren = fxren;
	}

	public void setFxrnumber(String fxrnumber) {
		this.fxrnumber = fxrnumber;
	}

	public void setFxrq(String fxrq) {
		this.fxrq = fxrq;
	}

	public void setJiaoban(List<ProcessJiaobanBean> jiaoban) {
		this.jiaoban = jiaoban;
	}

	public void setOtherfilesurl(String otherfilesurl) {
		this.otherfilesurl = otherfilesurl;
	}

	public void setProcessinfo(List<ProcessinfoBean> processinfo) {
		this.processinfo = processinfo;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public void setShowbt(String showbt) {
		this.showbt = showbt;
	}

	public void setShowhhbt(String showhhbt) {
		this.showhhbt = showhhbt;
	}

	public void setSpr(List<ProcessSprBean> spr) {
		this.spr = spr;
	}

	/**
	 * Takes sixteen arguments in declaration order, ret first and retyy last. Ten are Strings of
	 * the same type, so a shifted argument among them compiles silently.
	 */
	public ProcessDetailBean(String ret, String endriqi, String showbt,
			String showhhbt, String fxrnumber, String fxren, String fxrq,
			String fsflag, String fkflag, String otherfilesurl,
			List<ProcessinfoBean> processinfo, List<ProcessSprBean> spr,
			List<ProcessFileBean> filename, List<ProcessJiaobanBean> jiaoban,
			List<FeedBackBean> fkinfo, String retyy) {
		super();
		this.ret = ret;
		this.endriqi = endriqi;
		this.showbt = showbt;
		this.showhhbt = showhhbt;
		this.fxrnumber = fxrnumber;
		this.fxren = fxren;
		this.fxrq = fxrq;
		this.fsflag = fsflag;
		this.fkflag = fkflag;
		this.otherfilesurl = otherfilesurl;
		this.processinfo = processinfo;
		this.spr = spr;
		this.filename = filename;
		this.jiaoban = jiaoban;
		this.fkinfo = fkinfo;
		this.retyy = retyy;
	}
	
	
	
}
