/*
 * Bean for one seal entry with five string fields.
 */
package org.melrodex.pdfdroid.entiy;

/**
 * One seal of the server's seal list reply (a "Seal" element).
 */
public class SealList {
	/**
	 * certId, code and imei have setters only. Only sealId and name can be read back.
	 */
	private String certId;
	private String sealId;
	private String name;
	private String code;
	private String imei;

	public void setCertId(String certId) {
		this.certId = certId;
	}
	public String getSealId() {
		return sealId;
	}
	public void setSealId(String sealId) {
		this.sealId = sealId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
}
