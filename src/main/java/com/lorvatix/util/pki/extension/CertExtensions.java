/*
 * Holds the parts of a certificate-policy structure: two alternative-name lists, a list of policy
 * entries, a key usage set and a policy-kind switch. Callers fill it through the set and add
 * methods, or the Asn1Sequence constructor fills it from tagged elements 0, 1 and 2. The getters
 * read the same fields, and toAsn1 packs them into a CertPolicyInfo. Key usage is kept twice: as
 * the OR of the constant masks in keyUsageBits, and as nine booleans in keyUsageFlags. Both
 * setKeyUsageBit and the parser update the two together. policyKind decides whether toAsn1 emits
 * the names in subjectQualifiers or the policy list.
 */
package com.lorvatix.util.pki.extension;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1BitString;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.Asn1TaggedSequence;
import com.lorvatix.util.pki.asn1.AsnEncodable;
import com.lorvatix.util.pki.asn1.AsnTagged;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.UserNotice;
import com.lorvatix.util.pki.asn1.x509.Asn1KeyUsage;
import com.lorvatix.util.pki.asn1.x509.CertPolicyInfo;
import com.lorvatix.util.pki.asn1.x509.PolicyNameChoice;
import com.lorvatix.util.pki.asn1.x509.PolicyNameSequence;

public class CertExtensions {
	// key usage
	public static final int KEY_USAGE_DIGITAL_SIGNATURE = 0x0080;
	public static final int KEY_USAGE_NON_REPUDIATION = 0x0040;
	public static final int KEY_USAGE_KEY_ENCIPHERMENT = 0x0020;
	public static final int KEY_USAGE_DATA_ENCIPHERMENT = 0x0010;
	public static final int KEY_USAGE_KEY_AGREEMENT = 0x0008;
	public static final int KEY_USAGE_KEY_CERT_SIGN = 0x0004;
	public static final int KEY_USAGE_CRL_SIGN = 0x0002;
	public static final int KEY_USAGE_ENCIPHER_ONLY = 0x0001;
	public static final int KEY_USAGE_DECIPHER_ONLY = 0x8000;

	public static final int ERROR_CODE_300 = 300;
	public static final int ERROR_CODE_301 = 301;
	public static final int ERROR_CODE_302 = 302;
	public static final int ERROR_CODE_303 = 303;
	public static final int ERROR_CODE_304 = 304;

	// policy type
	public static final int POLICY_TYPE_ANY = 0;
	/**
	 * setFlags stores any int, and toAsn1 treats every value other than POLICY_TYPE_ANY (0) the
	 * same way as POLICY_TYPE_FIRST.
	 */
	public static final int POLICY_TYPE_FIRST = 1;

	// other name type
	public static final int NO_VALUE = -1;
	// qualifiers type

	public static final int QUALIFIER_TYPE_1 = 1;
	/**
	 * applyQualifier has cases only for types 1, 2, 4, 6, 7 and 8, plus TYPE_100 and TYPE_101.
	 * Values 3 and 5 fall to its default branch and add nothing.
	 */
	public static final int QUALIFIER_TYPE_2 = 2;
	public static final int QUALIFIER_TYPE_3 = 3;
	public static final int QUALIFIER_TYPE_4 = 4;
	public static final int QUALIFIER_TYPE_5 = 5;
	public static final int QUALIFIER_TYPE_6 = 6;
	public static final int QUALIFIER_TYPE_7 = 7;
	public static final int QUALIFIER_TYPE_8 = 8;
	// UserPrincipalName
	public static final int TYPE_100 = 100;
	public static final String CERT_TEMPLATE_NAME_OID = "1.3.6.1.4.1.311.20.2.3";
	// GUID
	public static final int TYPE_101 = 101;

	public static final String APPLICATION_POLICY_OID = "1.3.6.1.4.1.311.25.1";
	public static final int TYPE_200 = 200;
	public static final int TYPE_201 = 201;
	public static final int TYPE_202 = 202;
	public static final int TYPE_203 = 203;
	public static final int TYPE_204 = 204;

	/******************************************************************************
	 * Private field
	 ******************************************************************************/

	private SubjectAltNameExtension subjectQualifiers = null;

	/**
	 * Filled by setSubjectQualifier, setSubjectQualifierEntry and tag 2 of the parsing
	 * constructor, and read by the getSubject* getters. toAsn1 encodes it as the third
	 * CertPolicyInfo part when it is not null.
	 */
	private SubjectAltNameExtension issuerQualifiers = null;

	/**
	 * Each element is an Asn1Sequence: either an OtherNameExtension sequence from
	 * addPolicyIdentifier or a sequence taken from the tagged list when parsing. It stays null
	 * until one of those runs.
	 */
	private Asn1ElementCollector policyIdentifiers = null;

	/**
	 * Zero means no usage was set, and toAsn1 then leaves key usage out.
	 */
	private int keyUsageBits = 0;

	/**
	 * Index n matches KeyUsage bit n, from 0 digitalSignature to 8 decipherOnly, as listed in
	 * setKeyUsageBit.
	 */
	private boolean keyUsageFlags[] = new boolean[9];

	/** 是政策标识还是政策限定符 */
	private int policyKind = 0;

	/******************************************************************************
	 * CONSTRUCTOR
	 ******************************************************************************/
	public CertExtensions() {
		for (int m = 0; m < 9; m++) {
			keyUsageFlags[m] = false;
		}

	}

	/******************************************************************************
	 * METHOD
	 ******************************************************************************/

	/** 设定签发者别名、使用者、颁发者 */
	private void applyQualifier(SubjectAltNameExtension qualifiers,
			int qualifierType, String qualifierValue) throws PKIException {
		// Unknown codes, including 3 and 5, reach the default branch and add nothing. No error is
		// raised, so the value is silently lost.
		switch (qualifierType) {
		// email
		case QUALIFIER_TYPE_1:
			qualifiers.addRfc822Name(qualifierValue);
			break;
		// dns
		case QUALIFIER_TYPE_2:
			qualifiers.addDnsName(qualifierValue);
			break;
		// directory name
		case QUALIFIER_TYPE_4:
			qualifiers.addDirectoryName(qualifierValue);
			break;
		// URI
		case QUALIFIER_TYPE_6:
			qualifiers.addUri(qualifierValue);
			break;
		// ip address
		case QUALIFIER_TYPE_7:
			qualifiers.addIpAddress(qualifierValue);
			break;
		// registered id
		case QUALIFIER_TYPE_8:
			qualifiers.addRegisteredId(qualifierValue);
			break;
		case TYPE_100:
			qualifiers.addUpn(qualifierValue);
			break;
		case TYPE_101:
			qualifiers.addGuid(qualifierValue);
			break;
		default:
			break;
		}
	}

	/** 添加一个证书的签发人标识。 */
	public void setSubjectQualifier(int qualifierType, String qualifierValue)
			throws PKIException {
		// The list is created on first use, so getSubjectInt can tell a never-set list (NO_VALUE)
		// from an empty one. This method fills issuerQualifiers, the same field the getSubject*
		// getters read.
		if (this.issuerQualifiers == null) {
			this.issuerQualifiers = new SubjectAltNameExtension();
		}
		applyQualifier(this.issuerQualifiers, qualifierType, qualifierValue);
	}

	/**
	 * 向证书的签发人标志列表增加1个带名和命名格式的证书签发人标志.
	 * 
	 * 这个方法增加一个域到签发者的名字列表。
	 */
	public void setSubjectQualifierEntry(int qualifierType,
			String qualifierValue, int valueType, String name)
			throws PKIException {
		if (this.issuerQualifiers == null) {
			this.issuerQualifiers = new SubjectAltNameExtension();
		}
		// The typed pair is read back through getSubjectValue, getSubjectName and getSubjectCode
		// at the same index.
		this.issuerQualifiers.addTypedStringPair(qualifierType, qualifierValue,
				valueType, name);

	}

	/** 添加证书的颁发者名称标识。 */
	public void setIssuerQualifier(int qualifierType, String qualifierValue)
			throws PKIException {
		// Fills subjectQualifiers, which the getIssuer* getters read. toAsn1 encodes this field as
		// choice 0 when policyKind is POLICY_TYPE_ANY.
		if (this.subjectQualifiers == null) {
			this.subjectQualifiers = new SubjectAltNameExtension();
		}
		applyQualifier(this.subjectQualifiers, qualifierType, qualifierValue);
	}

	/**
	 * 向证书签发人名字的列表增加包含有名称和命名格式的1项<br>
	 * 这个方法增加一个域到使用者的名字列表。
	 * */
	public void setIssuerQualifierEntry(int qualifierType,
			String qualifierValue, int valueType, String name)
			throws PKIException {
		if (this.subjectQualifiers == null) {
			this.subjectQualifiers = new SubjectAltNameExtension();
		}

		this.subjectQualifiers.addTypedStringPair(qualifierType, qualifierValue,
				valueType, name);

	}

	/** 向证书政策标识列表添加其它政策名称。 */
	public void addPolicyIdentifier(String identifierName, int valueType,
			String value) throws PKIException {
		if (this.policyIdentifiers == null) {
			this.policyIdentifiers = new Asn1ElementList();
		}
		// The identifier becomes the name and (valueType, value) the single entry. getPolicyId and
		// getPolicyQualifier rebuild an OtherNameExtension from the stored sequence. Adding the
		// same identifier twice stores two entries.
		OtherNameExtension nameExt = new OtherNameExtension();
		nameExt.addName(identifierName);
		nameExt.addEntry(valueType, value);
		policyIdentifiers.add(nameExt.toSequence());
	}

	/** 描述证书的密钥用途, 参阅key usage bit定义. */
	public void setKeyUsageBit(int usage) {
		// Bits are noted as follows :
		// 0 - digitalSignature
		// 1 - nonRepudiation
		// 2 - keyEncipherment
		// 3 - dataEncipherment
		// 4 - keyAgreement
		// 5 - keyCertSign
		// 6 - cRLSign
		// 7 - encipherOnly
		// 8 - decipherOnly
		switch (usage) {
		// Only one mask is accepted per call. A combined value such as 0x0084 matches no case and
		// returns with nothing changed, so set bits one at a time.
		case KEY_USAGE_DIGITAL_SIGNATURE:
			keyUsageFlags[0] = true;
			break;
		case KEY_USAGE_NON_REPUDIATION:
			keyUsageFlags[1] = true;
			break;
		case KEY_USAGE_KEY_ENCIPHERMENT:
			keyUsageFlags[2] = true;
			break;
		case KEY_USAGE_DATA_ENCIPHERMENT:
			keyUsageFlags[3] = true;
			break;
		case KEY_USAGE_KEY_AGREEMENT:
			keyUsageFlags[4] = true;
			break;
		case KEY_USAGE_KEY_CERT_SIGN:
			keyUsageFlags[5] = true;
			break;
		case KEY_USAGE_CRL_SIGN:
			keyUsageFlags[6] = true;
			break;
		case KEY_USAGE_ENCIPHER_ONLY:
			keyUsageFlags[7] = true;
			break;
		case KEY_USAGE_DECIPHER_ONLY:
			keyUsageFlags[8] = true;
			break;
		default:
			return;
		}
		// Reached only for a known mask. For example, 0x0080 followed by 0x0004 leaves
		// keyUsageBits at 0x0084, with flags 0 and 5 true. No method clears a bit once it is set.
		keyUsageBits = keyUsageBits | usage;
	}

	/**
	 * 获取证书的签发人字段的名称对
	 */

	public String getSubjectString(int index) {

		if (issuerQualifiers == null)
			return null;
		return issuerQualifiers.getValueString(index);
	}

	/** 获取签发人标识的数量 */
	public int getSubjectInt() {

		// NO_VALUE (-1) means nothing was ever added, which is distinct from a count of 0.
		if (issuerQualifiers == null)
			return NO_VALUE;
		return issuerQualifiers.getCount();
	}

	/**
	 * 获取证书的使用者字段的名称对值
	 */
	public String getSubjectValue(int index) {
		if (issuerQualifiers == null)
			return null;
		return issuerQualifiers.getFirstOtherNameValue(index);
	}

	/**
	 * 获取证书的使用者字段的名称对名
	 */
	public String getSubjectName(int index) {
		if (issuerQualifiers == null)
			return null;
		return issuerQualifiers.getSecondOtherNameValue(index);
	}

	/** 返回标识代码 */
	public int getSubjectCode(int index) {
		if (issuerQualifiers == null)
			return NO_VALUE;
		return issuerQualifiers.getType(index);
	}

	/* issuer qualifiers */

	/**
	 * 获取证书的签发人字段的名称对值
	 */
	public String getIssuerString(int index) {

		if (subjectQualifiers == null)
			return null;
		return subjectQualifiers.getValueString(index);
	}

	/** 获取识别签发人的数量 */
	public int getIssuerInt() {

		if (subjectQualifiers == null)
			return NO_VALUE;
		return subjectQualifiers.getCount();
	}

	/**
	 * 获取证书的签发人字段的名称对值
	 */
	public String getIssuerValue(int index) {

		if (subjectQualifiers == null)
			return null;
		return subjectQualifiers.getFirstOtherNameValue(index);
	}

	/**
	 * 获取证书的签发人字段的名称对名
	 */
	public String getIssuerName(int index) {

		if (subjectQualifiers == null)
			return null;
		return subjectQualifiers.getSecondOtherNameValue(index);
	}

	/** 返回证书颁发者的识别码 */
	public int getIssuerCode(int index) {

		if (subjectQualifiers == null)
			return NO_VALUE;
		return subjectQualifiers.getType(index);
	}

	/** 获取证书政策标识的个数 */
	public int getPolicyCount() {
		// policyIdentifiers is created only by addPolicyIdentifier or by parsing an inner tag
		// other than 0, so one of those must run first.
		return this.policyIdentifiers.size();

	}

	/** 获取证书政策的标识 */
	public String getPolicyId(int index) {
		// A fresh OtherNameExtension is built from the stored sequence on every call. The cast
		// holds because both the add path and the parse path store Asn1Sequence elements.
		OtherNameExtension nameExt = new OtherNameExtension(
				(Asn1Sequence) this.policyIdentifiers.get(index));
		return nameExt.getName();

	}

	/** 获取证书政策的限定符 */
	public String getPolicyQualifier(int index) {
		OtherNameExtension nameExt = new OtherNameExtension(
				(Asn1Sequence) this.policyIdentifiers.get(index));
		return nameExt.getEntryValue();
	}

	/** 获取证书政策的标志，有政策标识与政策限定符之分 */
	public int getFlags() {
		return this.policyKind;
	}

	/** 编码为ASN.1对象 */
	public AsnEncodable toAsn1() throws PKIException {
		PolicyNameChoice policyName;
		// POLICY_TYPE_ANY emits choice 0 built from subjectQualifiers, which must then be
		// non-null. Any other policyKind emits choice 1, a UserNotice over policyIdentifiers.
		if (this.policyKind == POLICY_TYPE_ANY) {
			policyName = new PolicyNameChoice(0, new PolicyNameSequence(
					(Asn1Sequence) this.subjectQualifiers.toAsn1()));
		} else {
			policyName = new PolicyNameChoice(1, new UserNotice(
					policyIdentifiers));
		}
		Asn1KeyUsage keyUsage = null;
		// A zero mask leaves keyUsage null, so an empty set is omitted rather than encoded as an
		// empty bit string.
		if (keyUsageBits != 0) {
			keyUsage = new Asn1KeyUsage(keyUsageBits);
		}
		PolicyNameSequence issuerNames = null;
		if (this.issuerQualifiers != null) {
			issuerNames = new PolicyNameSequence(
					(Asn1Sequence) this.issuerQualifiers.toAsn1());
		}
		return new CertPolicyInfo(policyName, keyUsage, issuerNames);
	}

	/** 通过密钥用途确定的值验证key usage bit。 */
	public boolean hasKeyUsageBit(int usage) {
		// Bits are noted as follows :
		// 0 - digitalSignature
		// 1 - nonRepudiation
		// 2 - keyEncipherment
		// 3 - dataEncipherment
		// 4 - keyAgreement
		// 5 - keyCertSign
		// 6 - cRLSign
		// 7 - encipherOnly
		// 8 - decipherOnly
		switch (usage) {
		// Reads keyUsageFlags, not keyUsageBits. A combined or unknown mask therefore returns
		// false even when its bits are set.
		case KEY_USAGE_DIGITAL_SIGNATURE:
			return keyUsageFlags[0];
		case KEY_USAGE_NON_REPUDIATION:
			return keyUsageFlags[1];
		case KEY_USAGE_KEY_ENCIPHERMENT:
			return keyUsageFlags[2];
		case KEY_USAGE_DATA_ENCIPHERMENT:
			return keyUsageFlags[3];
		case KEY_USAGE_KEY_AGREEMENT:
			return keyUsageFlags[4];
		case KEY_USAGE_KEY_CERT_SIGN:
			return keyUsageFlags[5];
		case KEY_USAGE_CRL_SIGN:
			return keyUsageFlags[6];
		case KEY_USAGE_ENCIPHER_ONLY:
			return keyUsageFlags[7];
		case KEY_USAGE_DECIPHER_ONLY:
			return keyUsageFlags[8];
		default:
			break;
		}
		return false;
	}

	/**
	 * 设定证书政策的标志
	 **/
	public void setFlags(int flags) {
		this.policyKind = flags;
	}

	/** 从ASN.1序列解析扩展项 */
	public CertExtensions(Asn1Sequence seq) {
		for (int m = 0; m < 9; m++) {
			keyUsageFlags[m] = false;
		}

		// Every element must be tagged, or the cast throws ClassCastException. Tags 0, 1 and 2
		// fill the policy part, key usage and issuerQualifiers, and other tags are skipped. A
		// repeated tag 0 or 2 replaces the earlier list.
		for (int i = 0; i != seq.size(); i++) {
			AsnTagged obj = (AsnTagged) seq.getObjectAt(i);
			int tag = obj.getTagNo();
			switch (tag) {
			case 0:

				AsnTagged o = (AsnTagged) obj.getObject();
				// Inner tag 0 holds the alternative names and selects POLICY_TYPE_ANY. Any other
				// inner tag is read as the list of policy sequences and selects POLICY_TYPE_FIRST.
				if (o.getTagNo() == 0) {
					this.subjectQualifiers = new SubjectAltNameExtension(
							Asn1Sequence.getInstance(o, false));
					
					this.policyKind = 0;

				} else {
					
					this.policyKind = POLICY_TYPE_FIRST;
					Asn1TaggedSequence userNoticeSeq = Asn1TaggedSequence
							.getInstance(o, false);
					// A new list replaces any earlier one. Each element is converted to an
					// Asn1Sequence, so the cast in getPolicyId holds.
					policyIdentifiers = new Asn1ElementList();
					for (int k = 0; k < userNoticeSeq.size(); k++) {
						policyIdentifiers.add(Asn1Sequence
								.getInstance(userNoticeSeq.getObjectAt(k)));
					}
				}
				break;
			case 1:

				Asn1KeyUsage ku = new Asn1KeyUsage(
						Asn1BitString.getInstance(obj, false));
				byte[] bits = ku.getBytes();
				// The usable bit count is bytes times 8 minus pad bits, capped at the nine flags.
				// Example: one byte 0x86 with 1 pad bit gives len = min(7, 9) = 7. Bits 0, 5 and 6
				// are set, so keyUsageBits becomes 0x0080|0x0004|0x0002 = 0x0086.
				int len = Math.min(bits.length * 8 - ku.getPadBits(),
						keyUsageFlags.length);
				for (int n = 0; n < len; ++n) {
					// Bit n sits in byte n/8 under mask 0x80 >>> (n%8), most significant bit
					// first. Bit 8 is the top bit of the second byte.
					keyUsageFlags[n] = (bits[n / 8] & (0x80 >>> (n % 8))) != 0;
					if (keyUsageFlags[n]) {
						// Maps index n to the same mask that setKeyUsageBit uses, so both paths
						// give the same keyUsageBits. Bits are only OR-ed in and never cleared.
						if (n == 0) {
							keyUsageBits = keyUsageBits | 0x0080;
						} else if (n == 1) {
							keyUsageBits = keyUsageBits | 0x0040;
						} else if (n == 2) {
							keyUsageBits = keyUsageBits | 0x0020;
						} else if (n == 3) {
							keyUsageBits = keyUsageBits | 0x0010;
						} else if (n == 4) {
							keyUsageBits = keyUsageBits | 0x0008;
						} else if (n == 5) {
							keyUsageBits = keyUsageBits | 0x0004;
						} else if (n == 6) {
							keyUsageBits = keyUsageBits | 0x0002;
						} else if (n == 7) {
							keyUsageBits = keyUsageBits | 0x0001;
						} else if (n == 8) {
							keyUsageBits = keyUsageBits | 0x8000;
						}
					}
				}
				break;
			case 2:
				this.issuerQualifiers = new SubjectAltNameExtension(
						Asn1Sequence.getInstance(obj, false));
				break;
			default:

				break;
			}
		}
	}

}
