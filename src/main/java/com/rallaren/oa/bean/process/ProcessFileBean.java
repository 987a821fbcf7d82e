/*
 * Pairs a fid with a stored files value. getFiles passes that value through DesUtils.decrypt on
 * each call and, if that throws, logs the error and returns an empty string instead.
 */
package com.rallaren.oa.bean.process;

import com.rallaren.oa.utils.DesUtils;
import com.rallaren.oa.utils.LogUtils;

public class ProcessFileBean {

	private String fid;
	private String files;
	
	public ProcessFileBean() {
		super();
	}

	public String getFid() {
		return fid;
	}

	public String getFiles() {
		String files1 = null;
		try {
			files1 = DesUtils.decrypt(this.files, 1);
		} catch (Exception e) {
			LogUtils.error(e.toString());
			files1 = "";
		}
		return files1;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setFiles(String files) {
		this.files = files;
	}

	public ProcessFileBean(String fid, String files) {
		super();
		this.fid = fid;
		this.files = files;
	}
	
	
}
