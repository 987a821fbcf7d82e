/*
 * Holds a CRL number as a BigInteger and, in getEncoded, wraps its AsnBigInteger encoding in an
 * AsnOctetString whose octets are the extension value. The OID is fixed and criticality starts as
 * false. The number can come from any constructor that takes one or from a setter, and it must be
 * set before encoding.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnBigInteger;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.math.BigInteger;

/**
 * CRLNUMBER扩展域
 * 
 */
public class CrlNumberExtension extends Extension
{
	/**
	 * Stays null after the no-argument constructor; getEncoded refuses to encode while it is null,
	 * and setCrlNumber(null BigInteger) returns it to that state.
	 */
	private BigInteger crlNumber = null;

	public CrlNumberExtension()
	{
		this.oid = OidConstants.CRL_NUMBER.value();
		this.critical = false;
	}

	@Override
	public boolean isCritical()
	{
		return critical;
	}

	@Override
	public String getOid()
	{
		return oid;
	}

	@Override
	public void setCritical(boolean critical)
	{
		this.critical = critical;
	}

	@Override
	public byte[] getEncoded() throws PKIException
	{
		if (this.crlNumber == null)
		{
			throw new PKIException("850502", "CRLNUMBER数据为空");
		}

		AsnBigInteger bigInt = new AsnBigInteger(this.crlNumber);

		AsnOctetString os = new AsnOctetString(bigInt.encode());

		return os.getOctets();
	}

	/**
	 * 设置CRLNUMBER数
	 */
	public void setCrlNumber(int crlNumber)
	{
		// The int passes through its decimal text, so -5 becomes BigInteger -5; every int value is
		// representable.
		this.crlNumber = new BigInteger(String.valueOf(crlNumber));
	}

	public void setCrlNumber(String crlNumber)
	{
		// Non-numeric text such as "12a" makes the BigInteger constructor throw
		// NumberFormatException here, not later in getEncoded.
		this.crlNumber = new BigInteger(crlNumber);
	}

	public void setCrlNumber(BigInteger crlNumber)
	{
		this.crlNumber = crlNumber;
	}

	public CrlNumberExtension(BigInteger crlNumber)
	{
		this.oid = OidConstants.CRL_NUMBER.value();
		this.critical = false;
		this.crlNumber = crlNumber;
	}

	public CrlNumberExtension(String crlNumber)
	{
		this.oid = OidConstants.CRL_NUMBER.value();
		this.critical = false;
		this.crlNumber = new BigInteger(crlNumber);
	}

	public CrlNumberExtension(int crlNumber)
	{
		this.oid = OidConstants.CRL_NUMBER.value();
		this.critical = false;
		this.crlNumber = new BigInteger(String.valueOf(crlNumber));
	}
}
