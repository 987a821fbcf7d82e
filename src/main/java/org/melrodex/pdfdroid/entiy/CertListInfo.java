/*
 * Holds a CertInfo list and an error string; setCertinfo stores the caller's own list, so later
 * changes to it show through getCertinfo.
 */
package org.melrodex.pdfdroid.entiy;

import java.util.ArrayList;

public class CertListInfo {
	public ArrayList<CertInfo> getCertinfo() {
		return certinfo;
	}
	public void setCertinfo(ArrayList<CertInfo> certinfo) {
		this.certinfo = certinfo;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	private ArrayList<CertInfo> certinfo;
	private String error;
}
