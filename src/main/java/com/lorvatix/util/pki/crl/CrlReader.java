/*
 * Parses a DER certificate revocation list and answers questions about it. Each constructor stores
 * the parsed CertificateList and caches its array of revoked entries. The getters read from the
 * parsed structure, and the isRevoked methods scan the cached array by serial number.
 * verifySignature maps the signature OID to a CipherSpec and has a CryptoDevice check the
 * re-encoded to-be-signed part against the stored signature. Nothing is changed after
 * construction.
 */
package com.lorvatix.util.pki.crl;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.SignatureAlgorithms;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.ec.EcdsaOids;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.ASN1InputStream;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.pkcs.DigestSignatureOids;
import com.lorvatix.util.pki.asn1.x509.TbsCertificateList;
import com.lorvatix.util.pki.asn1.x509.Asn1Time;
import com.lorvatix.util.pki.asn1.x509.CertificateList;
import com.lorvatix.util.pki.asn1.x509.X509Extension;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.extension.AuthorityKeyIdentifier;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Date;

/**
 * 证书吊销列表（CRL）格式和内容读取类
 */
public class CrlReader {

	/**
	 * revokedCerts may be null, and the lookup methods then report that nothing is revoked.
	 */
	private CertificateList crl = null;
	private TbsCertificateList.RevokedCertificate[] revokedCerts = null;

	/**
	 * 构造证书吊销列表(CRL)阅读器实例
	 * @param encoded 证书吊销列表编码内容
	 * @throws com.lorvatix.util.pki.PKIException 解析CRL错误时抛出此异常
	 */
	public CrlReader(byte[] encoded) throws PKIException {
		try {
			ByteArrayInputStream buffer = new ByteArrayInputStream(encoded);
			ASN1InputStream input = new ASN1InputStream(buffer);
			// The first object read must be a sequence; anything else fails the cast and, like any
			// parse error, becomes PKIException 850416.
			Asn1Sequence sequence = (Asn1Sequence) input.readObject();
			crl = new CertificateList(sequence);
			TbsCertificateList tbsCert = crl.getTbsCertList();
			revokedCerts = tbsCert.getRevokedCertificates();
		} catch (Exception e) {
			throw new PKIException("850416", "解析CRL时初始化CRL失败", e);
		} catch (Throwable e) {
			// Throwables that are not Exceptions also become 850416, but without the cause
			// attached.
			throw new PKIException("850416", "解析CRL时初始化CRL失败");
		}
	}

	/**
	 * 构造证书吊销列表阅读器实例
	 * @param stream 证书吊销列表输入流
	 * @throws PKIException 解析CRL错误时抛出此异常
	 */
	public CrlReader(InputStream stream) throws PKIException {
		try {
			ASN1InputStream input = new ASN1InputStream(stream);
			Asn1Sequence sequence = (Asn1Sequence) input.readObject();
			crl = new CertificateList(sequence);
			revokedCerts = crl.getTbsCertList().getRevokedCertificates();
			// The stream is closed here only after a successful parse.
			stream.close();
		} catch (Exception e) {
			throw new PKIException("850416", "解析CRL时初始化CRL失败", e);
		} catch (Throwable e) {
			throw new PKIException("850416", "解析CRL时初始化CRL失败");
		}
	}

	/**
	 * 构造证书吊销列表(CRL)阅读器实例
	 * @param crlStruct CertificateList实例
	 */
	public CrlReader(CertificateList crlStruct) {
		// No parsing happens here, so nothing checked is thrown; the given structure is kept as
		// is.
		crl = crlStruct;
		revokedCerts = crlStruct.getTbsCertList().getRevokedCertificates();
	}
	
	/**
	 * 获取证书吊销列表(CRL)发布机构对应的AuthorityKeyIdentifier扩展项（如果存在）
	 * @return 证书吊销列表AuthorityKeyIdentifier扩展项
	 * @throws com.lorvatix.util.pki.PKIException 获得CRL编码失败时抛出此异常
	 */
	public AuthorityKeyIdentifier getCrl() throws PKIException {
		// Validates the structure first, then looks up the extension stored under
		// OidConstants.OID_CRL_EXTENSION, returning null when it is absent.
		try { 
			/*
			 * 检查CRL中的各个域，不合法时会抛出异常
			 */
			crl.validate();
			
			/*
			 * 获得CRL的AuthorityKeyIdentifier扩展项，如果有此扩展项的话
			 */
			X509Extension extValue = crl.getTbsCertList().getExtensions().getExtension(OidConstants.OID_CRL_EXTENSION);
			if(extValue == null)
				return null;
			
			Asn1Primitive asnPrimitive;
			ASN1InputStream asnIn = null;
			
			// The extension value is an octet string whose contents are DER themselves. They are
			// parsed again and must form a sequence for AuthorityKeyIdentifier, and any failure
			// becomes 850417.
			byte[] bytes = extValue.getValue().getOctets();
			ByteArrayInputStream in = new ByteArrayInputStream(bytes);
			asnIn = new ASN1InputStream(in);
			asnPrimitive = asnIn.readObject();
		    
		    return new AuthorityKeyIdentifier((Asn1Sequence)asnPrimitive);
		} catch (Exception e) {
			throw new PKIException("850417", "获得CRL编码失败", e);
		} 
	}

	/**
	 * 获取CRL Structure
	 * @return CRL Structure
	 */
	public CertificateList getStructure() {
		return crl;
	}

	/**
	 * 获取CRL编码
	 * @return 证书吊销列表的编码
	 * @throws PKIException 获得CRL编码失败时抛出此异常
	 */
	public byte[] getEncoded() throws PKIException {

		try {
			return CryptoUtils.toByteArray(crl);
		} catch (Exception e) {
			throw new PKIException("850417", "获得CRL编码失败", e);
		}
	}

	/**
	 * 获取CRL发布者
	 * @return 证书吊销列表发布者
	 */
	public String getIssuer() {
		return crl.getIssuer().toString();
	}

	/**
	 * 获取CRL下一次更新时间
	 * @return Date
	 */
	public Date getNextUpdate() {
		// Next update is optional in the structure, so null is returned instead of failing.
		Asn1Time nextUpdateTime = crl.getNextUpdate();
		if (nextUpdateTime == null)
			return null;
		else
			return nextUpdateTime.getDate();
	}

	/**
	 * 获取签名值
	 * @return 证书吊销列表签名值
	 */
	public byte[] getSignature() {
		return crl.getSignature().getBytes();
	}

	/**
	 * 获取签名算法名称，如果名称不可识别则，返回签名算法OID
	 * @return 证书吊销列表签名算法名称
	 */
	public String getSigAlgName() {
		AsnOid oid = crl.getSignatureAlgorithm().getAlgorithm();
		// An OID missing from the name table comes back as its dotted string rather than null.
		if (!SignatureAlgorithms.namesByOid.containsKey(oid))
			return this.getSigAlgOid();
		return (String) SignatureAlgorithms.namesByOid.get(oid);
	}

	/**
	 * 获取签名算法的OID
	 * @return 证书吊销列表签名算法的OID
	 */
	public String getSigAlgOid() {
		return crl.getSignatureAlgorithm().getAlgorithm().getDottedString();
	}

	/**
	 * 获取TBS CRL编码
	 * @return 证书吊销的TBS编码
	 * @throws PKIException TBS CRL转byte[]数组失败时抛出此异常
	 */
	public byte[] getTbsEncoded() throws PKIException {
		try {
			// These bytes are rebuilt from the parsed structure, not sliced from the input, and
			// verifySignature checks the signature over them.
			return (CryptoUtils.toByteArray(crl.getTbsCertList().toAsn1Object()));
		} catch (Exception e) {
			throw new PKIException("850415", "TBS CRL转byte[]数组失败", e);
		}
	}

	/**
	 * 获取本次CRL更新时间
	 * @return 本次证书吊销列表更新时间
	 */
	public Date getThisUpdate() {
		return crl.getThisUpdate().getDate();
	}

	/**
	 * 获取证书吊销列表版本号
	 * @return 证书吊销列表版本号
	 */
	public int getVersion() {
		return crl.getVersion();
	}

	/**
	 * 判断指定证书是否已被吊销
	 * @param cert 要判断的证书实例
	 * @return 如果该证书已被吊销,则返回true,否则返回false
	 */
	public boolean isRevoked(Certificate2 cert) {

		// CRL没有吊销列表区
		if (revokedCerts == null)
			return false;

		// 得到要判断的证书的序列号
		BigInteger serial = cert.getSerialNumber();

		// 判断吊销列表区是否包含这个证书号
		for (int i = 0; i < revokedCerts.length; i++)
			if (serial.equals(revokedCerts[i].getUserCertificate().getValue()))
				return true;
		
		// Reached only when no entry's serial equals the certificate's serial; the scan is linear
		// over all entries.
		return false;
	}

	/**
	 * 判断证书序列号对应的证书是否已被吊销
	 * @param serial_hex 需要判断的证书的序列号(Hex表示)
	 * @return 如果该证书已被吊销,则返回true,否则返回false
	 */
	public boolean isRevokedHex(String serial_hex) {

		// CRL没有吊销列表区
		if (revokedCerts == null)
			return false;

		// 得到要判断的证书的序列号
		BigInteger serial = new BigInteger(serial_hex, 16);

		// 判断吊销列表区是否包含这个证书号
		for (int i = 0; i < revokedCerts.length; i++)
			if (serial.equals(revokedCerts[i].getUserCertificate().getValue()))
				return true;

		return false;
	}

	/**
	 * 判断证书序列号对应的证书是否已被吊销
	 * @param serial_num 需要判断的证书的序列号
	 * @return 如果该证书已被吊销,则返回true,否则返回false
	 */
	public boolean isRevokedSerial(BigInteger serial_num) {

		// CRL没有吊销列表区
		if (revokedCerts == null) {
			// An absent revoked list means nothing is revoked, and serial_num is not touched.
			return false;
		}

		// 判断吊销列表区是否包含这个证书号
		for (int i = 0; i < revokedCerts.length; i++) {
			// Matching is by numeric value, so isRevokedHex with 0a and isRevokedSerial with
			// BigInteger.TEN test the same entry.
			if (serial_num.equals(revokedCerts[i].getUserCertificate().getValue())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 根据发布者公钥验证该证书吊销列表的数字签名
	 * @param publickey 证书吊销列表发布者的公钥
	 * @param device 密码设备实例
	 * @return 验证数字签名成功返回true,失败返回false
	 * @throws PKIException 验证CRL签名不支持时抛出此异常
	 */
	public boolean verifySignature(AsymmetricKey publickey, CryptoDevice device) throws PKIException {
		/*
		 * 根据签名算法设置CipherSpec，然后进行验证
		 */
		CipherSpec spec = null;
		// The eight recognised OIDs map to the same eight CipherSpec names that
		// CrlBuilder.setSignatureAlgorithm produces. Any other OID throws 850400 before the device
		// is used.
		AsnOid oidAlgorithm = crl.getSignatureAlgorithm().getAlgorithm();
		if (oidAlgorithm.equals(DigestSignatureOids.MD2_RSA))
			spec = new CipherSpec("MD2withRSAEncryption");
		else if (oidAlgorithm.equals(DigestSignatureOids.MD5_RSA))
			spec = new CipherSpec("MD5withRSAEncryption");
		else if (oidAlgorithm.equals(DigestSignatureOids.SHA1_RSA))
			spec = new CipherSpec("SHA1withRSAEncryption");
		else if (oidAlgorithm.equals(DigestSignatureOids.SHA256_RSA))
			spec = new CipherSpec("SHA256withRSAEncryption");
		else if (oidAlgorithm.equals(EcdsaOids.ECDSA_SHA1))
			spec = new CipherSpec("SHA1withECDSA");
		else if (oidAlgorithm.equals(EcdsaOids.ECDSA_SHA256))
			spec = new CipherSpec("SHA256withECDSA");
		else if (oidAlgorithm.equals(EcdsaOids.ECDSA_SCH))
			spec = new CipherSpec("SCHwithECDSA");
		else if (oidAlgorithm.equals(DigestSignatureOids.SHA1_DSA))
			spec = new CipherSpec("SHA1withDSA");
		else {
			throw new PKIException("850400", "不支持的签名算法:" + oidAlgorithm.getDottedString());
		}
		byte[] tbsEncoded = this.getTbsEncoded();

		try {
			// The device's boolean is returned as is; only exceptions from the device become
			// PKIException 06.
			return device.verifyData(spec, publickey, tbsEncoded, this.getSignature());
		} catch (Exception e) {
			throw new PKIException("06", "验证签名操作失败", e);
		}
	}
}
