/*
 * Identifies a person by jsname and jsnumber. Equals and hashCode are value-based, so two beans
 * with the same pair match in hash-based collections.
 */
package com.rallaren.oa.bean.app.workworld;

import java.io.Serializable;

public class MyReportPersonBean implements Serializable {


	private String jsname;

	private String jsnumber;

	public MyReportPersonBean() {
	}

	/**
	 * Equal only for objects of exactly this class whose jsname and jsnumber both match. In each
	 * field, null is equal only to null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		MyReportPersonBean other = (MyReportPersonBean) obj;
		if (jsname == null) {
			if (other.jsname != null) {
				return false;
			}
		} else if (!jsname.equals(other.jsname)) {
			return false;
		}
		if (jsnumber == null) {
			if (other.jsnumber != null) {
				return false;
			}
		} else if (!jsnumber.equals(other.jsnumber)) {
			return false;
		}
		return true;
	}

	public String getJsname() {
		return jsname;
	}

	public String getJsnumber() {
		return jsnumber;
	}

	/**
	 * Combines both fields with the usual 31 multiplier, treating null as 0. With both fields null
	 * the result is 31*(31*1+0)+0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((jsname == null) ? 0 : jsname.hashCode());
		result = prime * result
				+ ((jsnumber == null) ? 0 : jsnumber.hashCode());
		return result;
	}

	public void setJsname(String jsname) {
		this.jsname = jsname;
	}

	public void setJsnumber(String jsnumber) {
		this.jsnumber = jsnumber;
	}

	@Override
	public String toString() {
		return "MyReportPersonBean [jsname=" + jsname + ", jsnumber="
				+ jsnumber + "]";
	}

	public MyReportPersonBean(String jsname, String jsnumber) {
		super();
		this.jsname = jsname;
		this.jsnumber = jsnumber;
	}

}
