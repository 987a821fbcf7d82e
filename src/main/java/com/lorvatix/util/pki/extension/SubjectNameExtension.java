/*
 * Holds a subject-name string and, in getEncoded, builds an AsnSubjectName from it and returns
 * that encoding wrapped in an AsnOctetString. The OID is fixed, and the extension is not critical
 * by default.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnSubjectName;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

/**
 * SUBJECTNAME扩展域
 * 
 *
 */
public class SubjectNameExtension extends Extension
{
	/**
	 * Null until setValue is called, because the only constructor takes no value.
	 */
	private String value = null;

	public SubjectNameExtension()
	{
		this.oid = OidConstants.SUBJECT_NAME.value();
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
		// There is no null check here, so a value that was never set is passed straight to
		// AsnSubjectName.
		AsnEncodable subject = new AsnSubjectName(value);
		AsnOctetString os = new AsnOctetString(subject.encode());
		return os.getOctets();
	}

	/**
	 * 获取主题名称
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * 设置主题名称
	 */
	public void setValue(String value)
	{
		this.value = value;
	}

}
