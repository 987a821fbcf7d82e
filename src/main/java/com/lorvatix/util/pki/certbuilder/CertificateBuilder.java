/*
 * Collects the fields of an X.509 certificate, signs its to-be-signed part and returns the DER
 * encoding of the whole certificate. Each setter checks its argument, keeps it in a field and
 * passes an ASN.1 form of it to one shared TbsCertificateGenerator, while extensions gather in a
 * Hashtable keyed by OID until signing. build checks that the required fields were set, then
 * signTbsCert generates and signs the to-be-signed structure, and encodeCertificate wraps it with
 * the algorithm identifier and the signature. setSignatureAlgorithm must be called before build,
 * since it fills both the signing spec and the identifier that build checks.
 */
package com.lorvatix.util.pki.certbuilder;

import com.lorvatix.util.pki.AlgorithmRegistry;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.extension.Extension2;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.AsnBitString;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.x509.AlgorithmId;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.CertExtension;
import com.lorvatix.util.pki.asn1.x509.CertTime;
import com.lorvatix.util.pki.asn1.x509.ExtensionEntry;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.asn1.x509.SubjectPublicKeyInfo;
import com.lorvatix.util.pki.asn1.x509.TbsCertificate;
import com.lorvatix.util.pki.asn1.x509.TbsCertificateGenerator;

import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 证书构造器.
 */
public class CertificateBuilder {

	/**
	 * Signing spec given to the device. It is set only together with sigAlgId, so build's check on
	 * sigAlgId also covers this field.
	 */
	private CipherSpec signAlgorithm = null;

	private TbsCertificateGenerator tbsGenerator = null;

	private AlgorithmId sigAlgId = null;

	private String subject = null;

	private String issuer = null;

	private BigInteger serialNumber = null;

	private Date notBefore = null;

	private Date notAfter = null;

	private AsymmetricKey publicKey = null;

	/**
	 * Set by signTbsCert and read by encodeCertificate, so it holds the signature from the latest
	 * build.
	 */
	private AsnBitString signature = null;

	private TbsCertificate tbsCert = null;

	/**
	 * Maps AsnOid to CertExtension. A later extension whose OID key equals an earlier one replaces
	 * it, so each OID appears once.
	 */
	private Hashtable extensions = null;

	public CertificateBuilder() {
		tbsGenerator = new TbsCertificateGenerator();
		extensions = new Hashtable();
	}

	/**
	 * DER编码
	 */
	private byte[] encodeCertificate() throws PKIException {
		// The fields go in the order tbsCertificate, signatureAlgorithm, signatureValue, which is
		// the order X.509 prescribes for a Certificate SEQUENCE. This relies on tbsCert and
		// signature having been set by signTbsCert in the same build.
		Asn1ElementCollector v = new Asn1ElementList();
		v.add(tbsCert);
		v.add(sigAlgId);
		v.add(signature);
		Asn1DerSequence derseq = new Asn1DerSequence(v);
		try {
			return CryptoUtils.toByteArray(derseq.toAsn1Object());
		} catch (Exception e) {
			throw new PKIException("850408", "证书转byte[]失败", e);
		}
	}

	/**
	 * 签名
	 */
	private void signTbsCert(AsymmetricKey key, CryptoDevice provider) throws PKIException {
		// When no extensions were added, nothing is passed to the generator's extension setter.
		if (extensions.size() > 0) {
			OidConstants oidsExtn = new OidConstants(extensions);
			tbsGenerator.setExtensions(oidsExtn);
		}
		tbsCert = tbsGenerator.generate();

		// TBS证书编码
		byte[] tmp;
		try {
			// The signature covers exactly these DER bytes, and the same tbsCert object is later
			// embedded in the certificate, so the signed form and the embedded form match.
			tmp = CryptoUtils.toByteArray(tbsCert.toAsn1Object());
		} catch (Exception e) {
			throw new PKIException("850409", "TBS证书转byte[]数组失败", e);
		}

		byte[] sigBytes;
		try {
			sigBytes = provider.sign(signAlgorithm, key, tmp);
		} catch (Exception e) {
			throw new PKIException("05", "签名操作失败", e);
		}
		// The raw signature bytes are wrapped as a BIT STRING, the type X.509 uses for
		// signatureValue.
		signature = new AsnBitString(sigBytes);
	}

	/**
	 * 添加一个证书扩展项
	 */
	public void addExtension(Extension2 extension) throws PKIException {
		// Extension2 supplies a raw OID and an encoded value. The value is wrapped in an OCTET
		// STRING here, while the ExtensionEntry overload takes a ready-made value.
		AsnOid oid = new AsnOid(extension.getOid());
		AsnOctetString value;
		try {
			value = new AsnOctetString(extension.getEncoded());
		} catch (PKIException e) {
			throw new PKIException("850410", "扩展域编码错误", e);
		}
		CertExtension ext = new CertExtension(extension.isCritical(), value);
		extensions.put(oid, ext);
	}
	
	/**
	 * 添加一个扩展项
	 */
	public void addExtension(ExtensionEntry extension) throws PKIException {
		// Unlike the Extension2 overload, the value is used as given, so there is no encoding
		// error to catch.
		AsnOid oid = extension.getOid();
		Asn1Parameters value = extension.getValue();
		CertExtension ext = new CertExtension(extension.isCritical(), value);
		extensions.put(oid, ext);
	}

	/**
	 * 生成并签名证书
	 */
	public byte[] build(AsymmetricKey key, CryptoDevice provider) throws PKIException {

		// Repeats the setters' checks so that a builder with a missing field fails with the same
		// code the setter would use, before any signing is attempted. The checks run in a fixed
		// order, so the first missing field decides the error.
		if (issuer == null || issuer.trim().length() == 0) {
			throw new PKIException("850403", "颁发者不能为空");
		}

		if (subject == null || subject.trim().length() == 0) {
			throw new PKIException("850401", "证书主题不能为空");
		}
		if (publicKey == null) {
			throw new PKIException("850407", "证书公钥不能为空");
		}
		if (sigAlgId == null) {
			throw new PKIException("850404", "签名算法不能为空");
		}
		if (serialNumber == null) {
			throw new PKIException("850402", "证书序列号不能为空");
		}
		if (notBefore == null) {
			throw new PKIException("850406", "证书有效期开始时间不能为空");
		}
		if (notAfter == null) {
			throw new PKIException("850405", "证书有效期结束时间不能为空");
		}
		// Signing must come before encoding because encodeCertificate reads the tbsCert and
		// signature that signTbsCert sets. A second build call regenerates both from the current
		// fields.
		signTbsCert(key, provider);
		return encodeCertificate();
	}

	/**
	 * 添加一个扩展项的集合
	 */
	public void addExtensions(Vector extensionList) throws PKIException {
		// Every element must be an Extension2, or the cast throws ClassCastException. An encoding
		// failure stops the loop, and extensions added before it stay in place.
		int extensionSize = extensionList.size();
		Extension2 thisExtension;
		for (int i = 0; i < extensionSize; i++) {
			thisExtension = (Extension2) extensionList.get(i);
			AsnOid oid = new AsnOid(thisExtension.getOid());
			AsnOctetString value;
			try {
				value = new AsnOctetString(thisExtension.getEncoded());
			} catch (PKIException e) {
				throw new PKIException("850410", "扩展域编码错误", e);
			}
			CertExtension ext = new CertExtension(thisExtension.isCritical(), value);
			extensions.put(oid, ext);
		}
	}

	/**
	 * 设置证书颁发者
	 */
	public void setIssuer(String issuer) throws PKIException {
		if (issuer == null || issuer.trim().length() == 0) {
			throw new PKIException("850403", "颁发者不能为空");
		}
		this.issuer = issuer;
		AsnDirectoryName issseq = new AsnDirectoryName(issuer);
		tbsGenerator.setIssuer(issseq);
	}

	/**
	 * 设置证书颁发者唯一识别ID
	 */
	public void setIssuerUniqueId(byte[] uid) {
		// A null id is ignored, so any id set earlier stays with the generator.
		if (uid != null) {
			AsnBitString issUniqueId = new AsnBitString(uid);
			tbsGenerator.setIssuerUniqueId(issUniqueId);
		}
	}

	/**
	 * 设置证书到期日期
	 */
	public void setNotAfter(Date date) throws PKIException {
		if (date == null) {
			throw new PKIException("850405", "证书有效期结束时间不能为空");
		}
		this.notAfter = date;
		CertTime notAfterTime = new CertTime(date);
		tbsGenerator.setEndDate(notAfterTime);
	}

	/**
	 * 设置证书生效日期
	 */
	public void setNotBefore(Date date) throws PKIException {
		if (date == null) {
			throw new PKIException("850406", "证书有效期开始时间不能为空");
		}
		this.notBefore = date;
		CertTime notBeforeTime = new CertTime(date);
		tbsGenerator.setStartDate(notBeforeTime);
	}

	/**
	 * 设置证书公钥
	 */
	public void setPublicKey(AsymmetricKey pubkey) throws PKIException {
		if (pubkey == null) {
			throw new PKIException("850407", "证书公钥不能为空");
		}
		publicKey = pubkey;
		SubjectPublicKeyInfo subjectPublicKeyInfo;
		try {
			subjectPublicKeyInfo = CryptoUtils.toSubjectPublicKeyInfo(pubkey);
		} catch (Exception e) {
			throw new PKIException("8503850304", "公钥转换为主题公钥信息失败", e);
		}
		tbsGenerator.setSubjectPublicKeyInfo(subjectPublicKeyInfo);
	}

	/**
	 * 设置证书序列号
	 * 
	 * @param serialNumber 十六进制表示的证书序列号
	 * @throws PKIException 序列号为空时抛出
	 */
	public void setSerialNumber(String serialNumber) throws PKIException {
		if (serialNumber == null) {
			throw new PKIException("850402", "证书序列号不能为空");
		}
		// The string is parsed as base 16, so "1A" gives 26. A non-hex or empty string throws
		// NumberFormatException from BigInteger rather than PKIException.
		this.serialNumber = new BigInteger(serialNumber, 16);
		Asn1Identifier serial = new Asn1Identifier(this.serialNumber);
		tbsGenerator.setSerialNumber(serial);
	}

	/**
	 * 设置证书序列号
	 * 
	 * @param serialNumber 证书序列号
	 * @throws PKIException 序列号为空时抛出
	 */
	public void setSerialNumber(BigInteger serialNumber) throws PKIException {
		if (serialNumber == null) {
			throw new PKIException("850402", "证书序列号不能为空");
		}
		this.serialNumber = serialNumber;
		Asn1Identifier serial = new Asn1Identifier(this.serialNumber);
		tbsGenerator.setSerialNumber(serial);
	}

	/**
	 * 设置签名算法
	 */
	public void setSignatureAlgorithm(String sigAlgName) throws PKIException {
		if (sigAlgName == null) {
			throw new PKIException("850404", "签名算法不能为空");
		}
		// RSA names must match exactly. The ECDSA and DSA names only need to end with the given
		// suffix, so a name with any prefix before SHA256withECDSA selects the SHA256withECDSA
		// spec.
		if (sigAlgName.equals("MD2withRSAEncryption")) {
			signAlgorithm = new CipherSpec("MD2withRSAEncryption");
		} else if (sigAlgName.equals("MD5withRSAEncryption")) {
			signAlgorithm = new CipherSpec("MD5withRSAEncryption");
		} else if (sigAlgName.equals("SHA1withRSAEncryption")) {
			signAlgorithm = new CipherSpec("SHA1withRSAEncryption");
		} else if (sigAlgName.equals("SHA256withRSAEncryption")) {
			signAlgorithm = new CipherSpec("SHA256withRSAEncryption");
		} else if (sigAlgName.endsWith("SHA1withECDSA")) {
			signAlgorithm = new CipherSpec("SHA1withECDSA");
		} else if (sigAlgName.endsWith("SHA256withECDSA")) {
			signAlgorithm = new CipherSpec("SHA256withECDSA");
		} else if (sigAlgName.endsWith("SCHwithECDSA")) {
			signAlgorithm = new CipherSpec("SCHwithECDSA");
		} else if (sigAlgName.endsWith("SHA1withDSA")) {
			signAlgorithm = new CipherSpec("SHA1withDSA");
		} else {
			throw new PKIException("850400", "不支持的签名算法: " + sigAlgName);
		}

		// The OID is looked up by the name as passed in, not by the spec name chosen above. The
		// parameters are always an ASN.1 NULL.
		AsnOid sigalgOID = (AsnOid) AlgorithmRegistry.algorithmOids.get(sigAlgName);
		AsnNull sigParams = new AsnNull();
		sigAlgId = new AlgorithmId(sigalgOID, sigParams);
		tbsGenerator.setSignature(sigAlgId);
	}

	/**
	 * 设置证书主题
	 */
	public void setSubject(String subjectDN) throws PKIException {
		if (subjectDN == null || subjectDN.trim().length() == 0) {
			throw new PKIException("850401", "证书主题不能为空");
		}
		this.subject = subjectDN;
		AsnDirectoryName issseq = new AsnDirectoryName(subjectDN);
		tbsGenerator.setSubject(issseq);
	}

	/**
	 * 设置证书主题唯一识别ID
	 */
	public void setSubjectUniqueId(byte[] uid) {
		// As with the issuer id, null leaves any earlier value unchanged.
		if (uid != null) {
			AsnBitString subjectUniqueId = new AsnBitString(uid);
			tbsGenerator.setSubjectUniqueId(subjectUniqueId);
		}
	}

	/**
	 * 添加一个扩展项的集合
	 */
	public void addExtensions2(Vector extensionList) throws PKIException {
		// Works like addExtensions but takes ExtensionEntry elements, whose values are stored
		// without re-encoding. A wrong element type throws ClassCastException partway through, and
		// earlier entries stay added.
		int extensionSize = extensionList.size();
		ExtensionEntry thisExtension;
		for (int i = 0; i < extensionSize; i++) {
			thisExtension = (ExtensionEntry) extensionList.get(i);
			AsnOid oid = thisExtension.getOid();
			Asn1Parameters value = thisExtension.getValue();
			CertExtension ext = new CertExtension(thisExtension.isCritical(), value);
			extensions.put(oid, ext);
		}
	}
}
