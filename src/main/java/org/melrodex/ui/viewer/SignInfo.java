/*
 * Serializable holder of one signature annotation's certificate subject and issuer, signing date,
 * reason, contact, location, signer name, flag and bounding rect. The rect is transient, so
 * writeObject and readObject carry it by hand after the default fields: a presence flag, then
 * left, top, right, bottom in that order. Both methods must keep the same order, or reading will
 * misplace the values.
 */
package org.melrodex.ui.viewer;

import android.graphics.Rect;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class SignInfo  implements Serializable  {
	
	private String cert_subject;
	private String contactInfo;
	/**
	 * Boxed, so getFlag returns null until setFlag is called; callers that unbox it need it set
	 * first.
	 */
	private Integer flag;
	private transient Rect rect;
	private String Location;
	private String cert_issuer;
	private String signDate;
	private String signReason;
	private String signer_name;
	
	public String getCert_issuer() {
		return cert_issuer;
	}
	public String getCert_subject() {
		return cert_subject;
	}
	public String getContactInfo() {
		return contactInfo;
	}
	
	public Integer getFlag() {
		return flag;
	}
	
	public String getLocation() {
		return Location;
	}
	public Rect getRect() {
		return rect;
	}
	
	public String getSignDate() {
		return signDate;
	}
	public String getSignReason() {
		return signReason;
	}
	public String getSigner_name() {
		return signer_name;
	}
	public void setCert_issuer(String cert_issuer) {
		this.cert_issuer = cert_issuer;
	}
	public void setCert_subject(String cert_subject) {
		this.cert_subject = cert_subject;
	}
	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public void setLocation(String location) {
		Location = location;
	}
	/**
	 * Stores the caller's Rect object itself, so later changes to that object show up here.
	 */
	public void setRect(Rect rect) {
		this.rect = rect;
	}
	/**
	 * Builds a fresh Rect each time, so a Rect returned earlier by getRect is left unchanged.
	 */
	public void setRect(int left,int top,int right,int bottom){
		this.rect =new Rect();
		this.rect.left = left;
		this.rect.top = top;
		this.rect.right = right;
		this.rect.bottom = bottom;
	}
	public void setSignDate(String signDate) {
		this.signDate = signDate;
	}
	public void setSignReason(String signReason) {
		this.signReason = signReason;
	}
	public void setSigner_name(String signer_name) {
		this.signer_name = signer_name;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Writes a presence flag first so that a null rect needs no coordinates and readObject
		// knows whether four ints follow.
		out.writeBoolean(rect != null);
		if (rect != null) {
			out.writeInt(rect.left);
			out.writeInt(rect.top);
			out.writeInt(rect.right);
			out.writeInt(rect.bottom);
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// Reads the values in the order writeObject wrote them; when the flag is false, rect stays
		// null.
		if (in.readBoolean()) {
			int left = in.readInt();
			int top = in.readInt();
			int right = in.readInt();
			int bottom = in.readInt();
			setRect(left, top, right, bottom);
		}
	}
	
}
