/*
 * Same shape as UserCertRegister: error, falg and id strings behind plain getters and setters, all
 * null until set.
 */
package org.melrodex.pdfdroid.entiy;

public class UserInfoRegister 
{
	private String error;
	private String falg;
	private String id;
	public String getError() {
		return error;
	}
	public String getFalg() {
		return falg;
	}
	public String getId() {
		return id;
	}
	public void setError(String error) {
		this.error = error;
	}
	public void setFalg(String falg) {
		this.falg = falg;
	}
	public void setId(String id) {
		this.id = id;
	}
	
	
}
