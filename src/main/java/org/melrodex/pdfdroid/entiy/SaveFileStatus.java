/*
 * Holds the result of Xmlread.savePDFFile: flag takes the DOCUMENT RESULT attribute and error
 * takes the root ERROR attribute.
 */
package org.melrodex.pdfdroid.entiy;

public class SaveFileStatus {
	private String flag;
	/**
	 * 0：成功，否则错误
	 */
	private String error;
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

}
