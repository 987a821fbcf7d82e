/*
 * Groups a certificate ID and password, the image width and height, seal image bytes, pfxData
 * bytes, operator and organization fields, and an error string. Both byte arrays are stored and
 * returned by reference, so changing an array after setSealImgData or setPfxData also changes the
 * data in this Seal. imgWidth and imgHeight are text, so a value such as "120" must go through
 * Integer.parseInt before any arithmetic.
 */
package org.melrodex.pdfdroid.entiy;

public class Seal {
	
	private String certID;
	private String certPwd;
	private String imgWidth ;
	private String imgHeight;
	private byte[] sealImgData;
	private String sealName;
	private String operID;
	private String operName;
	private String orgCode;
	private byte[] pfxData ;
	private String error;
	
	public String getCertID() {
		return certID;
	}
	public void setCertID(String certID) {
		this.certID = certID;
	}
	public String getCertPwd() {
		return certPwd;
	}
	public void setCertPwd(String certPwd) {
		this.certPwd = certPwd;
	}
	public String getImgWidth() {
		return imgWidth;
	}
	public void setImgWidth(String imgWidth) {
		this.imgWidth = imgWidth;
	}
	public String getImgHeight() {
		return imgHeight;
	}
	public void setImgHeight(String imgHeight) {
		this.imgHeight = imgHeight;
	}
	public byte[] getSealImgData() {
		return sealImgData;
	}
	public void setSealImgData(byte[] sealImgData) {
		this.sealImgData = sealImgData;
	}
	public String getSealName() {
		return sealName;
	}
	public void setSealName(String sealName) {
		this.sealName = sealName;
	}
	public String getOperID() {
		return operID;
	}
	public void setOperID(String operID) {
		this.operID = operID;
	}
	public String getOperName() {
		return operName;
	}
	public void setOperName(String operName) {
		this.operName = operName;
	}
	public String getOrgCode() {
		return orgCode;
	}
	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}
	public byte[] getPfxData() {
		return pfxData;
	}
	public void setPfxData(byte[] pfxData) {
		this.pfxData = pfxData;
	}
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}

	
}
