/*
 * Holds a ret and retyy string pair and a list of FeedBackBean replies. Each reply links to a
 * feedback number (fid) and carries the replier's number, name, time and content. Only the reply
 * content is decrypted, through DesUtils, when getHfnr is read; everything else is returned as
 * set.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class FeedBackListBean {

	private String ret;
	private String retyy;
	private List<FeedBackBean> data;

	public FeedBackListBean() {

	}

	public List<FeedBackBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<FeedBackBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public FeedBackListBean(String ret, String retyy, List<FeedBackBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}

	/**
	 * Non-static inner class, so each reply object is created through an enclosing
	 * FeedBackListBean instance.
	 */
	public class FeedBackBean {

		private String hfren;   // 回复人工号
		private String hfrenname;   // 回复人姓名
		private String fid; // 反馈编号
		private String hfnr;    // 回复内容
		private String hftime;  // 回复时间

		public FeedBackBean() {

		}

		public String getFid() {
			return fid;
		}

		/**
		 * Decrypts hfnr on each call. If DesUtils throws, the error text goes to the debug log and
		 * an empty string is returned.
		 */
		public String getHfnr() {
			String decrypt = "";
			try {
				decrypt = DesUtils.decrypt(hfnr, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		}

		public String getHfren() {
			return hfren;
		}

		public String getHfrenname() {
			return hfrenname;
		}

		public String getHftime() {
			return hftime;
		}

		public void setFid(String fid) {
			this.fid = fid;
		}

		/**
		 * Stores the encrypted reply content as given.
		 */
		public void setHfnr(String hfnr) {
			this.hfnr = hfnr;
		}

		public void setHfren(String hfren) {
			this.hfren = hfren;
		}

		public void setHfrenname(String hfrenname) {
			this.hfrenname = hfrenname;
		}

		public void setHftime(String hftime) {
			this.hftime = hftime;
		}

		public FeedBackBean(String hfren, String hfrenname, String fid,
							   String hfnr, String hftime) {
			super();
			this.hfren = hfren;
			this.hfrenname = hfrenname;
			this.fid = fid;
			this.hfnr = hfnr;
			this.hftime = hftime;
		}
	}
}
