/*
 * Holds one assignment record as listed in ProcessDetailBean's jiaoban: who assigned, who
 * received, the dates, jbflag, a note, an approval opinion and iscuiban. Eight getters return
 * their fields as stored. getBz and getShenpiyj instead decrypt on every read and turn any failure
 * into an empty string, logged at error level.
 */
package com.rallaren.oa.bean.process;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class ProcessJiaobanBean {

	private String jbrnumber;//交办人
	private String jbr;//交办人姓名
	private String bjbrnumber;//被交办人
	private String bjbr;//被交办人姓名
	private String jbriqi;//交办日期
	private String spriqi;//审批日期
	private String jbflag;
	private String bz;//备注
	private String shenpiyj;//审批意见
	private String iscuiban;
	public ProcessJiaobanBean() {
		super();
	}
	public String getBjbr() {
		return bjbr;
	}
	public String getBjbrnumber() {
		return bjbrnumber;
	}
	/**
	 * The note stays in stored form in the field, and setBz stores input as given. Writing getBz
	 * output back through setBz would therefore leave plain text that the next read tries to
	 * decrypt.
	 */
	public String getBz() {
		String bz1 = null;
		try {
			bz1 = DesUtils.decrypt(bz, 1);
		} catch (Exception e) {
			LogUtils.error(e.toString());
			bz1 = "";
		}
		return bz1;
	}
	public String getIscuiban() {
		return iscuiban;
	}
	public String getJbflag() {
		return jbflag;
	}
	public String getJbr() {
		return jbr;
	}
	public String getJbriqi() {
		return jbriqi;
	}
	public String getJbrnumber() {
		return jbrnumber;
	}
	/**
	 * Follows the same pattern as getBz. An empty result may mean either an empty opinion or a
	 * failed decryption, since both look the same to the caller.
	 */
	public String getShenpiyj() {
		String decrypted = null;
		try {
			decrypted = DesUtils.decrypt(shenpiyj, 1);
		} catch (Exception e) {
			LogUtils.error(e.toString());
			decrypted = "";
		}
		return decrypted;
	}
	public String getSpriqi() {
		return spriqi;
	}
	public void setBjbr(String bjbr) {
		this.bjbr = bjbr;
	}
	public void setBjbrnumber(String bjbrnumber) {
		this.bjbrnumber = bjbrnumber;
	}
	public void setBz(String bz) {
		this.bz = bz;
	}
	public void setIscuiban(String iscuiban) {
		this.iscuiban = iscuiban;
	}
	public void setJbflag(String jbflag) {
		this.jbflag = jbflag;
	}
	public void setJbr(String jbr) {
		this.jbr = jbr;
	}
	public void setJbriqi(String jbriqi) {
		this.jbriqi = jbriqi;
	}
	public void setJbrnumber(String jbrnumber) {
		this.jbrnumber = jbrnumber;
	}
	public void setShenpiyj(String shenpiyj) {
		this.shenpiyj = shenpiyj;
	}
	public void setSpriqi(String spriqi) {
		this.spriqi = spriqi;
	}
	/**
	 * Takes all ten values as Strings in declaration order, from jbrnumber to iscuiban, so a
	 * swapped pair such as jbriqi and spriqi compiles unnoticed.
	 */
	public ProcessJiaobanBean(String jbrnumber, String jbr, String bjbrnumber,
			String bjbr, String jbriqi, String spriqi, String jbflag,
			String bz, String shenpiyj, String iscuiban) {
		super();
		this.jbrnumber = jbrnumber;
		this.jbr = jbr;
		this.bjbrnumber = bjbrnumber;
		this.bjbr = bjbr;
		this.jbriqi = jbriqi;
		this.spriqi = spriqi;
		this.jbflag = jbflag;
		this.bz = bz;
		this.shenpiyj = shenpiyj;
		this.iscuiban = iscuiban;
	}
	
	
}
