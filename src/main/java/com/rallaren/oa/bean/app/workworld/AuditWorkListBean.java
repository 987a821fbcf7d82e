/*
 * Holds a page of work reviews: ret, retyy, maxid and pages strings, a list of AuditWorkBean items
 * for each work task, and a planren list of ExecutorBean entries for the people doing the work.
 * Theme, content, completion standard and executor description are held encrypted and are
 * decrypted through DesUtils each time their getters run. All other fields, including the status
 * flags, are returned exactly as set. Both inner classes are non-static, so their instances are
 * tied to an enclosing AuditWorkListBean.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.util.List;

/**
 * 工作点评列表
 */
public class AuditWorkListBean {

	private String ret;
	private String retyy;
	private String maxid;
	private String pages;

	/**
	 * 工作的具体内容
	 */
	private List<AuditWorkBean> data;
	/**
	 * 工作执行人
	 */
	private List<ExecutorBean> planren;

	public AuditWorkListBean() {

	}

	public List<AuditWorkBean> getData() {
		return data;
	}

	public String getMaxid() {
		return maxid;
	}

	public String getPages() {
		return pages;
	}

	public List<ExecutorBean> getPlanren() {
		return planren;
	}

	public String getRet() {
		return ret;
	}

	public String getRetyy() {
		return retyy;
	}

	public void setData(List<AuditWorkBean> data) {
		this.data = data;
	}

	public void setMaxid(String maxid) {
		this.maxid = maxid;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	/**
	 * Replaces the executor list reference without making a copy.
	 */
	public void setPlanren(List<ExecutorBean> planren) {
		this.planren = planren;
	}

	public void setRet(String ret) {
		this.ret = ret;
	}

	public void setRetyy(String retyy) {
		this.retyy = retyy;
	}

	/**
	 * Assigns both lists by reference, so the caller and this bean share them.
	 */
	public AuditWorkListBean(String ret, String retyy, String maxid,
								String pages, List<AuditWorkBean> data,
								List<ExecutorBean> planren) {
		super();
		this.ret = ret;
		this.retyy = retyy;
		this.maxid = maxid;
		this.pages = pages;
		this.data = data;
		this.planren = planren;
	}

	/**
	 * 工作的具体内容
	 */
	public class AuditWorkBean {

		private String pid; // 工作编号
		private String plantheme;   // 工作主题
		private String plancontent; // 工作详情
		private String planbdate;   // 工作标记
		private String planedate;   // 任务要求完成时间
		private String plancalim;   // 完成标准
		private String createdate;  // 创建时间
		private String editdate;    // 最后修改时间
		private String issuedrenname;   // 下发人姓名
		private String csflag;  // 0:正常，	1：待审批，	2：否决
		private String planstatus;  // 工作状态
		private String planflag;    // 工作标记（0：未完成，1：标记完成，2：否决完成，3：完成失误）
		private String plandate;    // 工作结束时间

		/**
		 * Needs an enclosing AuditWorkListBean instance, because AuditWorkBean is a non-static
		 * inner class.
		 */
		public AuditWorkBean() {

		}

		public String getCreatedate() {
			return createdate;
		}

		public String getCsflag() {
			return csflag;
		}

		public String getEditdate() {
			return editdate;
		}

		public String getIssuedrenname() {
			return issuedrenname;
		}

		public String getPid() {
			return pid;
		}

		public String getPlanbdate() {
			return planbdate;
		}

		/**
		 * Decrypts plancalim anew on each call. A DesUtils exception is logged at debug level and
		 * yields an empty string rather than the raw value.
		 */
		public String getPlancalim() {
			String decrypt = "";
			try {
				decrypt = DesUtils.decrypt(plancalim, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		}

		/**
		 * Uses the same decrypt-or-empty pattern as getPlancalim, applied to plancontent.
		 */
		public String getPlancontent() {
			String decrypt = "";
			try {
				decrypt = DesUtils.decrypt(plancontent, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		}

		public String getPlandate() {
			return plandate;
		}

		public String getPlanedate() {
			return planedate;
		}

		public String getPlanflag() {
			return planflag;
		}

		public String getPlanstatus() {
			return planstatus;
		}

		/**
		 * Returns the decrypted theme, or an empty string when DesUtils throws.
		 */
		public String getPlantheme() {
			String decrypt = "";
			try {
				decrypt = DesUtils.decrypt(plantheme, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		}

		public void setCreatedate(String createdate) {
			this.createdate = createdate;
		}

		public void setCsflag(String csflag) {
			this.csflag = csflag;
		}

		public void setEditdate(String editdate) {
			this.editdate = editdate;
		}

		public void setIssuedrenname(String issuedrenname) {
			this.issuedrenname = issuedrenname;
		}

		public void setPid(String pid) {
			this.pid = pid;
		}

		public void setPlanbdate(String planbdate) {
			this.planbdate = planbdate;
		}

		/**
		 * Expects ciphertext: the value is stored as given and only decrypted on read.
		 */
		public void setPlancalim(String plancalim) {
			this.plancalim = plancalim;
		}

		public void setPlancontent(String plancontent) {
			this.plancontent = plancontent;
		}

		public void setPlandate(String plandate) {
			this.plandate = plandate;
		}

		public void setPlanedate(String planedate) {
			this.planedate = planedate;
		}

		public void setPlanflag(String planflag) {
			this.planflag = planflag;
		}

		public void setPlanstatus(String planstatus) {
			this.planstatus = planstatus;
		}

		/**
		 * Like the other encrypted setters, this stores the value undecoded; getPlantheme decodes
		 * it.
		 */
		public void setPlantheme(String plantheme) {
			this.plantheme = plantheme;
		}

		/**
		 * planbdate keeps its own argument; planflag takes planbdateFlag.
		 */
		public AuditWorkBean(String pid, String plantheme, String plancontent,
								String planbdate, String planedate,
								String plancalim, String createdate,
								String editdate, String issuedrenname,
								String csflag, String planstatus,
								String planbdateFlag, String plandate) {
			super();
			this.pid = pid;
			this.plantheme = plantheme;
			this.plancontent = plancontent;
			this.planbdate = planbdate;
			this.planedate = planedate;
			this.plancalim = plancalim;
			this.createdate = createdate;
			this.editdate = editdate;
			this.issuedrenname = issuedrenname;
			this.csflag = csflag;
			this.planstatus = planstatus;
			this.planflag = planbdateFlag;
			this.plandate = plandate;
		}
	}

	/**
	 * 工作执行人
	 */
	public class ExecutorBean {

		private String planrenname; // 执行人姓名
		private String plantime;
		private String thisdescription;
		private String planstatus;

		/**
		 * Instances need an enclosing AuditWorkListBean, since ExecutorBean is a non-static inner
		 * class.
		 */
		public ExecutorBean() {

		}

		public String getPlanrenname() {
			return planrenname;
		}

		public String getPlanstatus() {
			return planstatus;
		}

		public String getPlantime() {
			return plantime;
		}

		/**
		 * Only thisdescription is decrypted here; planrenname, plantime and planstatus are
		 * returned as stored. On a DesUtils exception the description becomes an empty string
		 * after a debug log.
		 */
		public String getThisdescription() {
			String decrypt = "";
			try {
				decrypt = DesUtils.decrypt(thisdescription, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		}

		public void setPlanrenname(String planrenname) {
			this.planrenname = planrenname;
		}

		public void setPlanstatus(String planstatus) {
			this.planstatus = planstatus;
		}

		public void setPlantime(String plantime) {
			this.plantime = plantime;
		}

		/**
		 * Stores the encrypted description unchanged.
		 */
		public void setThisdescription(String thisdescription) {
			this.thisdescription = thisdescription;
		}

		/**
		 * Sets all four fields directly, with thisdescription still in encrypted form.
		 */
		public ExecutorBean(String planrenname, String plantime,
							   String thisdescription, String planstatus) {
			super();
			this.planrenname = planrenname;
			this.plantime = plantime;
			this.thisdescription = thisdescription;
			this.planstatus = planstatus;
		}
	}

}
