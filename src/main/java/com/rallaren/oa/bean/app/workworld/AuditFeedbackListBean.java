/*
 * Holds a page of work feedback: ret, retyy, maxid and pages strings, plus a list of
 * AuditFeedbackBean entries. Each entry carries one feedback's number, sender number and name,
 * time and content. The content is kept as stored ciphertext and is decrypted through DesUtils
 * only when getFkinfo is read. The other fields pass through unchanged.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

/**
 * 单条工作反馈列表
 */
public class AuditFeedbackListBean {

	private String ret;
	private String retyy;
	private String maxid;
	private String pages;

	/**
	 * 反馈的具体内容
	 */
	private List<AuditFeedbackBean> data;

	public AuditFeedbackListBean() {

	}

	public List<AuditFeedbackBean> getData() {
		return data;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getPages() {
		return pages;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<AuditFeedbackBean> data) {
		this.data = data;
	}

	public void setMaxid(String maxid) {
		this.maxid = maxid;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	/**
	 * The macid argument is stored into the maxid field, and the list is kept by reference.
	 */
	public AuditFeedbackListBean(String ret, String retyy, String macid,
									String pages, List<AuditFeedbackBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.maxid = macid;
		this.pages = pages;
		this.data = data;
	}

	/**
	 * 反馈的具体内容
	 */
	public class AuditFeedbackBean {

		private String sid; // 工作反馈编号
		private String fkinfo;  // 反馈内容
		private String fnumber; // 反馈人工号
		private String fname;   // 反馈人姓名
		private String ftime;   // 反馈时间

		/**
		 * AuditFeedbackBean is a non-static inner class, so each instance needs an enclosing
		 * AuditFeedbackListBean to be constructed.
		 */
		public AuditFeedbackBean() {

		}

		/**
		 * Decrypts on every call rather than caching the result. If DesUtils throws, the exception
		 * text is logged at debug level and an empty string is returned, so callers cannot tell a
		 * failure from empty content.
		 */
		public String getFkinfo() {
			String decrypt = "";
			try {
				decrypt = DesUtils.decrypt(fkinfo, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		}

		public String getFname() {
			return fname;
		}

		public String getFnumber() {
			return fnumber;
		}

		public String getFtime() {
			return ftime;
		}

		public String getSid() {
			return sid;
		}

		/**
		 * Takes the encrypted form; getFkinfo does the decryption.
		 */
		public void setFkinfo(String fkinfo) {
			this.fkinfo = fkinfo;
		}

		public void setFname(String fname) {
			this.fname = fname;
		}

		public void setFnumber(String fnumber) {
			this.fnumber = fnumber;
		}

		public void setFtime(String ftime) {
			this.ftime = ftime;
		}

		public void setSid(String sid) {
			this.sid = sid;
		}

		public AuditFeedbackBean(String sid, String fkinfo, String fnumber,
									String fname, String ftime) {
			super();
			this.sid = sid;
			this.fkinfo = fkinfo;
			this.fnumber = fnumber;
			this.fname = fname;
			this.ftime = ftime;
		}
	}

}
