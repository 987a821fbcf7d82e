/*
 * Carries ret and retyy with a list of HandWriteRecordBean rows of date, note, result and reason
 * strings. Every value passes through unchanged except the reason, which stays in stored form and
 * is decrypted by getFreason on each read.
 */
package com.rallaren.oa.bean.personcenter;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

public class HandWriteRecordListBean {

	private String ret;
	private String retyy;
	private List<HandWriteRecordBean> data;
	
	public HandWriteRecordListBean() {
		super();
	}

	public List<HandWriteRecordBean> getData() {
		return data;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<HandWriteRecordBean> data) {
		this.data = data;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	public HandWriteRecordListBean(String ret, String retyy,
			List<HandWriteRecordBean> data) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.data = data;
	}
	
	/**
	 * Declared without static, so each instance belongs to an enclosing HandWriteRecordListBean
	 * and, outside that class, must be created through an outer instance, as in list.new
	 * HandWriteRecordBean().
	 */
	public class HandWriteRecordBean{
		private String fdate;//日期时间
		private String finfo;//批注信息
		private String fresult;
		private String freason;//未通过的原因
		
		public HandWriteRecordBean() {
			super();
		}

		public String getFdate() {
			return fdate;
		}

		public String getFinfo() {
			return finfo;
		}

		/**
		 * Decrypts on every call rather than caching. A failure is logged at debug level and
		 * returned as an empty string, so callers cannot tell an undecryptable reason from an
		 * empty one.
		 */
		public String getFreason() {
			String decrypted = null;
			try {
				decrypted = DesUtils.decrypt(freason, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
				decrypted = "";
			}
			return decrypted;
		}

		public String getFresult() {
			return fresult;
		}

		public void setFdate(String fdate) {
			this.fdate = fdate;
		}

		public void setFinfo(String finfo) {
			this.finfo = finfo;
		}

		public void setFreason(String freason) {
			this.freason = freason;
		}

		public void setFresult(String fresult) {
			this.fresult = fresult;
		}

		public HandWriteRecordBean(String fdate, String finfo, String fresult,
				String freason) {
			super();
			this.fdate = fdate;
			this.finfo = finfo;
			this.fresult = fresult;
			this.freason = freason;
		}
		
		
	}
	
}
