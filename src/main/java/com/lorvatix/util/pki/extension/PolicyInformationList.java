/*
 * Holds an ordered list of CertExtensions entries, one per certificate policy, and encodes them as
 * an AsnPolicyInformationSequence inside an AsnOctetString. Callers append an empty entry with
 * addPolicy and then fill it through getPolicy. The sequence constructor rebuilds the list from a
 * parsed sequence, one entry per element. Both constructors set criticality to false.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.x509.AsnPolicyInformation;
import com.lorvatix.util.pki.asn1.x509.AsnPolicyInformationSequence;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.util.Vector;

/**
 * CERTIFICATE_POLICY_LIST扩展域
 *
 */
public class PolicyInformationList extends Extension
{
	public static final int DATA_ENCIPHERMENT = 16;

	public static final int KEY_AGREEMENT = 8;

	public static final int KEY_CERT_SIGN = 4;

	public static final int CRL_SIGN = 2;

	public static final int ENCIPHER_ONLY = 1;

	public static final int DECIPHER_ONLY = 32768;

	public static final int ID_CARD = 300;

	public static final int BUSINESS_LICENSE = 301;

	public static final int ORGANIZATION_CODE = 302;

	public static final int BIOMETRIC_INFO = 303;

	public static final int DELETED_BY_MISTAKE = 304;

	public static final int NOT_CRITICAL = 0;

	public static final int CRITICAL = 1;

	public static final int NO_NAME = -1;

	public static final int RFC822_NAME = 1;

	public static final int DNS_NAME = 2;

	public static final int X400_ADDRESS = 3;

	public static final int DIRECTORY_NAME = 4;

	public static final int EDI_PARTY_NAME = 5;

	public static final int URI = 6;

	public static final int IP_ADDRESS = 7;

	public static final int REGISTERED_ID = 8;

	public static final int UPN = 100;

	public static final String UPN_OID = "1.3.6.1.4.1.311.20.2.3";

	public static final int GUID = 101;

	public static final String GUID_OID = "1.3.6.1.4.1.311.25.1";

	public static final int CODE_200 = 200;

	public static final int CODE_201 = 201;

	public static final int CODE_202 = 202;

	public static final int CODE_203 = 203;

	public static final int CODE_204 = 204;

	public static final int DIGITAL_SIGNATURE = 128;

	public static final int NON_REPUDIATION = 64;

	public static final int KEY_ENCIPHERMENT = 32;

	/**
	 * Raw Vector of CertExtensions; its order is the order of policies in the encoding.
	 */
	private Vector policies = null;

	public PolicyInformationList()
	{
		this.oid = OidConstants.POLICY_INFORMATION_LIST.value();
		this.critical = false;
		policies = new Vector();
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
		// An empty list yields a zero-length array, and so an empty policy sequence rather than an
		// error.
		int size = policies.size();

		AsnPolicyInformation[] policyInfos = new AsnPolicyInformation[size];

		for (int i = 0; i < size; i++)
		{
			// Each entry's toAsn1 result is cast to AsnPolicyInformation, so an entry that
			// produces any other type fails here with ClassCastException.
			policyInfos[i] = (AsnPolicyInformation) ((CertExtensions) policies
					.get(i)).toAsn1();
		}

		AsnPolicyInformationSequence seq = new AsnPolicyInformationSequence(
				policyInfos);
		AsnOctetString os = new AsnOctetString(seq.encode());
		return os.getOctets();
	}

	
	/**
	 * 添加一个证书策略
	 */
	public void addPolicy()
	{
		// The new entry is empty and goes at the end of the list; fill it through getPolicy(size()
		// - 1).
		CertExtensions ext = new CertExtensions();
		policies.add(ext);
	}

	
	/**
	 * 获取指定索引处的证书策略数据
	 */
	public CertExtensions getPolicy(int index)
	{
		// An index outside 0 to size() - 1 makes Vector.get throw ArrayIndexOutOfBoundsException.
		return (CertExtensions) policies.get(index);
	}

	
	/**
	 * 证书策略的数量
	 */
	public int size()
	{
		return policies.size();
	}

	public PolicyInformationList(Asn1Sequence seq)
	{
		this.oid = OidConstants.POLICY_INFORMATION_LIST.value();
		this.critical = false;
		policies = new Vector();
		// Each element must be an Asn1Sequence, which is passed whole to the CertExtensions
		// decoding constructor.
		for (int i = 0; i < seq.size(); i++)
		{
			CertExtensions ext = new CertExtensions(
					(Asn1Sequence) seq.getObjectAt(i));
			policies.add(ext);
		}
	}
}
