/*
 * Holds one string and encodes it as an AsnStringValue inside an AsnOctetString under a fixed OID.
 * getEncoded throws PKIException 850503 while the string is null.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnStringValue;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * 字符串类型的扩展域
 *
 */
public class StringValueExtension extends Extension
{

	/**
	 * Null until the String constructor or setValue supplies it; setValue(null) makes getEncoded
	 * fail again.
	 */
	private String value = null;

	public StringValueExtension()
	{
		this.oid = OidConstants.STRING_VALUE.value();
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
		AsnStringValue vs = new AsnStringValue(value);
		AsnOctetString os = new AsnOctetString(vs.encode());
		return os.getOctets();
	}

	/**
	 * 设置扩展域的字符串数据
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

	public StringValueExtension(String value)
	{
		oid = OidConstants.STRING_VALUE.value();
		critical = false;
		this.value = value;
	}

}
