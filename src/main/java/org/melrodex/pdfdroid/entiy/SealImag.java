/*
 * Holds one seal image as filled by Xmlread.sealImgAnalysis: the decoded image bytes, the id, code
 * and type copied from attributes, and the name and organization name decoded from GBK Base64.
 * error holds the root ERROR value, or "error" when parsing fails. The image array is kept by
 * reference and is null when its Base64 text could not be decoded.
 */
package org.melrodex.pdfdroid.entiy;

public class SealImag {
	private String sealId;
	private byte[] sealImg;
	private String sealName;
	private String sealType;
	private String sealCode;
	private String sealOrgName;
	private String error;
	
	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getSealId() {
		return sealId;
	}
	public void setSealId(String sealId) {
		this.sealId = sealId;
	}
	public byte[] getSealImg() {
		return sealImg;
	}
	public void setSealImg(byte[] sealImg) {
		this.sealImg = sealImg;
	}
	public String getSealName() {
		return sealName;
	}
	public void setSealName(String sealName) {
		this.sealName = sealName;
	}
	public String getSealType() {
		return sealType;
	}
	public void setSealType(String sealType) {
		this.sealType = sealType;
	}
	public String getSealCode() {
		return sealCode;
	}
	public void setSealCode(String sealCode) {
		this.sealCode = sealCode;
	}
	public String getSealOrgName() {
		return sealOrgName;
	}
	public void setSealOrgName(String sealOrgName) {
		this.sealOrgName = sealOrgName;
	}
	
}
