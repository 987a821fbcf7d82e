/*
 * Holds a result string, a status string named falg and an error string, each null until set; the
 * accessors keep the falg spelling.
 */
package org.melrodex.pdfdroid.entiy;

public class NewFileSaveReturn {
	private String result;
	private String falg;
	private String error;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getFalg() {
		return falg;
	}
	public void setFalg(String falg) {
		this.falg = falg;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	
}
