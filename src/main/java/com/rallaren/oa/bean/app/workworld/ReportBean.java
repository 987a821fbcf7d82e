/*
 * Holds one work report and keeps its content encrypted, decrypting it through DesUtils on read.
 * setWorkdate also fills workmonth and workday as a side effect. The all-fields constructor
 * assigns workdate directly and leaves those two unset, so code that needs the month or day must
 * set the date through setWorkdate.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

import java.io.Serializable;

/**
 * 描述 ： 工作汇报list
 */
public class ReportBean implements Serializable {

	// rid 汇报编号
	// reportcontent 汇报内容（解密）
	// reportren 汇报人工号
	// reportrenname 汇报人姓名
	// reportdate 汇报时间
	// workdate 工作日期
	// reporttype 汇报类型
	// workweek 第几周
	// datetype 日期类型
	// reportmillis 系统时间戳 （毫秒）
	// jsname 姓名
	// webdraft 去除富文本的html标签数据
	private String rid;

	private String reportcontent;

	private String reportren;

	private String reportrenname;

	private String reportdate;

	private String workdate;

	private String reporttype;

	private String workweek;

	private String datetype;

	private String reportmillis;

	private String jsname;

	private String webdraft;

	// 由 workdate 截取的月、日
	private String workmonth;
	private String workday;


	public ReportBean() {
	}

	public String getDatetype() {
		return datetype;
	}

	public String getJsname() {
		return jsname;
	}

	/**
	 * Decrypts reportcontent on every call. On a DesUtils exception the error is logged at debug
	 * level and an empty string is returned instead of the ciphertext.
	 */
	public String getReportcontent() {
		String decrypt = "";
		try {
			decrypt = DesUtils.decrypt(reportcontent, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return decrypt;

	}

	/**
	 * When decode is true, this behaves like getReportcontent(). When decode is false, it returns the stored
	 * encrypted string unchanged.
	 */
	public String getReportcontent(boolean decode) {
		// Only the decode branch uses this empty default; the raw branch returns reportcontent
		// directly, null included.
		String decrypt = "";
		if (decode) {
			try {
				decrypt = DesUtils.decrypt(reportcontent, 1);
			} catch (Exception e) {
				LogUtils.debug(e.toString());
			}
			return decrypt;
		} else {
			return reportcontent;
		}
		
	}

	public String getReportdate() {
		return reportdate;
	}

	public String getReportmillis() {
		return reportmillis;
	}

	public String getReportren() {
		return reportren;
	}

	public String getReportrenname() {
		return reportrenname;
	}

	public String getReporttype() {
		return reporttype;
	}

	public String getRid() {
		return rid;
	}

	public String getWebdraft() {
		return webdraft;
	}

	public String getWorkdate() {
		return workdate;
	}

	public String getWorkday() {
		return workday;
	}

	public String getWorkmonth() {
		return workmonth;
	}

	public String getWorkweek() {
		return workweek;
	}

	public void setDatetype(String datetype) {
		this.datetype = datetype;
	}

	public void setJsname(String jsname) {
		this.jsname = jsname;
	}

	/**
	 * Expects the encrypted form, which getReportcontent(false) hands back unchanged.
	 */
	public void setReportcontent(String reportcontent) {
		this.reportcontent = reportcontent;
	}

	public void setReportdate(String reportdate) {
		this.reportdate = reportdate;
	}

	public void setReportmillis(String reportmillis) {
		this.reportmillis = reportmillis;
	}

	public void setReportren(String reportren) {
		this.reportren = reportren;
	}

	public void setReportrenname(String reportrenname) {
		this.reportrenname = reportrenname;
	}

	public void setReporttype(String reporttype) {
		this.reporttype = reporttype;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public void setWebdraft(String webdraft) {
		this.webdraft = webdraft;
	}

	/**
	 * Stores workdate first, then splits it on hyphens and takes parts 1 and 2 as month and day:
	 * A-B-C gives workmonth B and workday C, and any extra parts are ignored. A failure is caught
	 * and logged after whatever steps already ran. For example, A-B still sets workmonth to B but
	 * leaves workday unchanged, and a null date fails before either is set.
	 */
	public void setWorkdate(String workdate) {
		this.workdate = workdate;
		try {
			String[] split = workdate.split("-");
			setWorkmonth(split[1]);
			setWorkday(split[2]);
		} catch (Exception e) {
			LogUtils.error("截取设置汇报日期报错");
		}
	}

	public void setWorkday(String workday) {
		this.workday = workday;
	}

	/**
	 * Can overwrite the month derived from workdate. A later setWorkdate call replaces it again,
	 * so call order decides which value stays.
	 */
	public void setWorkmonth(String workmonth) {
		this.workmonth = workmonth;
	}

	public void setWorkweek(String workweek) {
		this.workweek = workweek;
	}

	/**
	 * Assigns workdate without splitting it, so workmonth and workday remain null here.
	 */
	public ReportBean(String rid, String reportcontent, String reportren,
						String reportrenname, String reportdate, String workdate,
						String reporttype, String workweek, String datetype,
						String reportmillis, String jsname, String webdraft) {
		super();
		this.rid = rid;
		this.reportcontent = reportcontent;
		this.reportren = reportren;
		this.reportrenname = reportrenname;
		this.reportdate = reportdate;
		this.workdate = workdate;
		this.reporttype = reporttype;
		this.workweek = workweek;
		this.datetype = datetype;
		this.reportmillis = reportmillis;
		this.jsname = jsname;
		this.webdraft = webdraft;
	}


}
