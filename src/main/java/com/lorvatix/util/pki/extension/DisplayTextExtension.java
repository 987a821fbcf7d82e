/*
 * Holds one display-text string and, in getEncoded, encodes it as an AsnDisplayText inside an
 * AsnOctetString, throwing PKIException 850503 while no text is set. The text comes from setValue,
 * the String constructor, or the decoding constructor, which reads it from an AsnExtensionValue.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnDisplayText;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * DisplayText扩展域
 *
 */
public class DisplayTextExtension extends Extension
{

	/**
	 * Null until it is set, so getValue may return null.
	 */
	private String value = null;

	public DisplayTextExtension()
	{
		this.oid = OidConstants.DISPLAY_TEXT.value();
		this.critical = false;
	}

	@Override
	public boolean isCritical()
	{
		return this.critical;
	}

	@Override
	public String getOid()
	{
		return this.oid;
	}

	@Override
	public void setCritical(boolean critical)
	{
		this.critical = critical;
	}

	@Override
	public byte[] getEncoded() throws PKIException
	{
		if (this.value == null)
		{
			throw new PKIException("850503", "扩展域的数据项为空");
		}
		AsnDisplayText disText = new AsnDisplayText(value);
		AsnOctetString os = new AsnOctetString(disText.encode());
		return os.getOctets();
	}

	/**
	 * 得到显示文本
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * 设置显示文本
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	/**
	 * Unlike the other constructors this one does not assign critical, so critical keeps the value
	 * it has after super().
	 */
	public DisplayTextExtension(AsnExtensionValue disPlayText)
	{
		super();
		this.oid = OidConstants.DISPLAY_TEXT.value();
		this.value = disPlayText.getString();
	}

	public DisplayTextExtension(String value)
	{
		oid = OidConstants.DISPLAY_TEXT.value();
		critical = false;
		this.value = value;
	}

}
