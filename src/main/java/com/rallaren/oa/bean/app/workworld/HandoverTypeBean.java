/*
 * Describes one handover type by type number, name and id. The name is kept encrypted and is
 * decrypted only when getJjmode is read.
 */
package com.rallaren.oa.bean.app.workworld;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class HandoverTypeBean {

	private String jjtype;	// 交接类型号
	private String jjmode;	// 交接类型名
	private String jid;	// 交接id号
	
	public HandoverTypeBean() {	
	}

	public String getJid() {
		return jid;
	}

	/**
	 * Decrypts jjmode with DesUtils on each call. A thrown exception is logged at debug level and
	 * an empty string comes back.
	 */
	public String getJjmode() {
		String mode = "";
		try {
			mode = DesUtils.decrypt(jjmode, 1);
		} catch (Exception e) {
			LogUtils.debug(e.toString());
		}
		return mode;
	}

	public String getJjtype() {
		return jjtype;
	}

	public void setJid(String jid) {
		this.jid = jid;
	}

	public void setJjmode(String jjmode) {
		this.jjmode = jjmode;
	}

	public void setJjtype(String jjtype) {
		this.jjtype = jjtype;
	}

	public HandoverTypeBean(String jjtype, String jjmode, String jid) {
		super();
		this.jjtype = jjtype;
		this.jjmode = jjmode;
		this.jid = jid;
	}
	
}
