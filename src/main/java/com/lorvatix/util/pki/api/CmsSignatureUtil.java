/*
 * Signs and verifies CMS/PKCS#7 data for files and byte arrays, and keeps what the last
 * verification found in instance fields. Signing either goes through Pkcs7Signer for in-memory
 * data, or streams a file through CmsSignedDataGenerator; when countersigning, it also copies
 * signer infos and certificates from an existing message. Verification either parses the message
 * with CmsMessageParser, or hands the whole check to Pkcs7Signer. The parser path checks each
 * signer against the certificate its selector picks from the embedded store and collects every
 * certificate. The getters read the stored fields, so a verify method must run on the same
 * instance first. Many byte parameters are Base64-decoded on the way in, and results are
 * Base64-encoded on the way out.
 */
package com.lorvatix.util.pki.api;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1TaggedObject;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.cms.Asn1ContentInfo;
import com.lorvatix.util.pki.asn1.cms.Asn1Time;
import com.lorvatix.util.pki.asn1.cms.CmsOids;
import com.lorvatix.util.pki.asn1.pkcs.Oids;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.DigestInfo;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.cms.CMSException;
import com.lorvatix.util.pki.cms.CmsContent;
import com.lorvatix.util.pki.cms.CmsDigestInputStream;
import com.lorvatix.util.pki.cms.CmsMessageParser;
import com.lorvatix.util.pki.cms.CmsSignedDataGenerator;
import com.lorvatix.util.pki.cms.CmsSignedDataParser;
import com.lorvatix.util.pki.cms.CmsSignerInfo;
import com.lorvatix.util.pki.cms.CmsSignerSet;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.encoding.Base64Util;
import com.lorvatix.util.pki.envelope.Pkcs7Signer;
import lib.common.util.id.UidGenerator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 文件 签名验签算法提供
 *
 */
public class CmsSignatureUtil
{	
	/**
	 * Put in front of the UID that signFileWithNonce and signFileWithNonceToFile place inside the
	 * signed nonce content, so that content always starts with these bytes.
	 */
	static final String SECURE_PREFIX = "CFCASECLD";

	/** 签名算法为MD5withRSA */
	public static final String SIGN_ALG_MD5_RSA = "MD5withRSAEncryption";

	/** 签名算法为sha1withRSA */
	public static final String SIGN_ALG_SHA1_RSA = "SHA1withRSAEncryption";

    /** 签名算法为sha256withRSA */
    public static final String SIGN_ALG_SHA256_RSA = "SHA256withRSAEncryption";

	/** 摘要算法为MD5 */
	public static final String DIGEST_MD5 = "MD5";

	/** 摘要算法为SHA1 */
	public static final String DIGEST_SHA1 = "SHA1";

	/**
	 * Set by the verify methods: either from Pkcs7Signer custom data, or as the name of the last
	 * signer that passed in a parser-based loop. A loop that never reaches a passing signer leaves
	 * the value from an earlier call.
	 */
	private String signerName = null;

	/**
	 * Embedded original content. Only verifyAttached assigns it, and getContent hands it out once
	 * verified is set.
	 */
	private byte[] content = null;

	/**
	 * Raw certificates from the parsed message's store. The CmsMessageParser-based verify methods
	 * fill it, and getSignerCerts turns it into Certificate2 objects on demand.
	 */
	private List certificates = null;

	/**
	 * Holds one of two things. It is either the array taken from Pkcs7Signer by verifyAttached,
	 * verifyDetached and verifyHash, or the array getSignerCerts builds from certificates.
	 */
	private Certificate2[] signerCerts = null;

	/**
	 * True once a parser-based verification has finished without exception. Nothing resets it, so
	 * it stays true for later calls on the same instance.
	 */
	private boolean parsed = false;

	/**
	 * True once a Pkcs7Signer-based or raw RSA verification has run. getSignerCerts checks it
	 * before parsed, so it wins when both are set.
	 */
	private boolean verified = false;


	/**
	 * 验证分离签名文件，并解析出签名中携带的证书和签名原文
	 * 
	 * @param detachedFile 原文
	 * @param encodedDetachedSignature 分离签名文件
	 * @param bufferSize 缓冲区大小
	 * @param cryptoDevice 加密设备
	 * @return 验证签名结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyDetachedFile(String detachedFile,
			byte[] encodedDetachedSignature, int bufferSize,
			CryptoDevice cryptoDevice) throws PKIException
	{
		// Stays false when the message has no signer infos. Otherwise it holds the result of the
		// last signer that was checked.
		boolean result = false;

		// The detached signature arrives Base64 encoded and is fully decoded into memory before
		// parsing starts.
		ByteArrayInputStream sig = new ByteArrayInputStream(Base64Util
				.decode(encodedDetachedSignature));
		BufferedInputStream bsig = new BufferedInputStream(sig, bufferSize);

		FileInputStream originalFile;
		try
		{
			originalFile = new FileInputStream(detachedFile);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(),
					e);
		}

		// The original file is not loaded into memory; it is read through a CmsDigestInputStream
		// keyed by the content-digest OID, using the same buffer size.
		CmsDigestInputStream in = new CmsDigestInputStream(Oids.CONTENT_DIGEST.getOid(),
				originalFile, bufferSize);

		try
		{
			// The content stream goes in first and the signature second. The content handler's
			// verify() runs before the signer loop reads any signer infos.
			CmsMessageParser messageParser = new CmsMessageParser(in, bsig);

			messageParser.getContentHandler().verify();

			CertStore cStore = messageParser.getCertStore("Collection", "BC");

			CmsSignerSet infos = messageParser.getSignerInfoSet();

			Collection c = infos.getSignerInfos();

			Iterator i = c.iterator();
			CmsSignerInfo signerInfo;

			while (i.hasNext())
			{
				signerInfo = (CmsSignerInfo) i.next();

				// Uses the first certificate the signer's selector matches in the embedded store.
				// If none matches, next() throws NoSuchElementException, and the catch below
				// reports it as 850914.
				result = signerInfo.verify((X509Certificate) cStore
						.getCertificates(signerInfo.getSelector()).iterator()
						.next(), "BC");

				// Stops at the first failing signer, so later signers are never checked. With
				// signers A (valid) then B (invalid), the result is false and signerName keeps A's
				// name.
				if (!result)
				{
					break;
				}

				signerName = signerInfo.getSignerName();
			}

			// A null selector matches every certificate in the store. They are copied into a new
			// list that replaces any earlier certificates.
			Collection cs = cStore.getCertificates(null);

			Iterator j = cs.iterator();
			certificates = new ArrayList();
			while (j.hasNext())
			{
				certificates.add(j.next());
			}

			messageParser.close();

			// Set even when result is false, so getSignerCerts still works after a signature that
			// failed to verify.
			parsed = true;
		}
		catch (Exception e)
		{
			// Every failure in the block, including a missing certificate or a stream error, comes
			// out as code 850914 with the cause attached.
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		return result;
	}

	/**
	 * 验证符合Pkcs7格式的attached(带原文)签名数据，并解析出签名中携带的证书和签名原文
	 * 
	 * @param encodedSignature 要验证的签名数据
	 * @param cryptoDevice 使用的加密设备
	 * @return 成功或失败，结果为真表示验证成功，否则验证失败
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyAttached(byte[] encodedSignature,
			CryptoDevice cryptoDevice) throws PKIException
	{
		// Hands the whole check to Pkcs7Signer. encodedSignature goes to loadEncoded exactly as
		// given, with no Base64 decoding here.
		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);

		signer.loadEncoded(encodedSignature);

		// The signature is checked against the content carried inside the loaded message itself.
		boolean result = signer.verifyEmbedded();

		signerName = signer.getCustomData();

		// Set whatever the outcome, so getContent and getSignerCerts answer even after a failed
		// check.
		verified = true;

		content = signer.getContent();

		signerCerts = signer.getCertificates();

		return result;
	}

	/**
	 * 验证符合Pkcs7格式的detached(不带原文)签名数据，并解析出签名中携带的证书
	 * 
	 * @param rawData 签名原文的原始数据
	 * @param encodedSignature 要验证的签名数据
	 * @param cryptoDevice 使用的加密设备
	 * @return 成功或失败，结果为真表示验证成功，否则验证失败
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyDetached(byte[] rawData, byte[] encodedSignature,
			CryptoDevice cryptoDevice) throws PKIException
	{

		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);

		signer.loadEncoded(encodedSignature);

		// The caller supplies the original bytes separately. content is not assigned on this path,
		// so getContent then returns whatever an earlier verifyAttached stored, or null.
		boolean result = signer.verifyBytes(rawData);

		signerName = signer.getCustomData();

		verified = true;

		signerCerts = signer.getCertificates();

		return result;
	}

	/**
	 * 验证符合PKCS#7格式的CMS签名数据
	 * 
	 * @param encodedSignature CMS签名数据
	 * @param cryptoDevice 使用的加密设备
	 * @return 验证结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyCms(byte[] encodedSignature,
			CryptoDevice cryptoDevice) throws PKIException
	{
		boolean result = false;

		// The input first goes through CryptoUtils.toDer and is only then Base64-decoded;
		// verifyCms and getSigningTime both use this order.
		encodedSignature = CryptoUtils.toDer(encodedSignature);

		try
		{
			// No separate content stream is given, unlike verifyDetachedFile, so the parser reads
			// only the decoded message bytes from memory.
			CmsMessageParser messageParser = new CmsMessageParser(
					new ByteArrayInputStream(Base64Util
							.decode(encodedSignature)));

			messageParser.getContentHandler().verify();

			CertStore cStore = messageParser.getCertStore("Collection", "BC");

			CmsSignerSet infos = messageParser.getSignerInfoSet();

			Collection c = infos.getSignerInfos();

			Iterator i = c.iterator();
			CmsSignerInfo signerInfo;

			while (i.hasNext())
			{
				signerInfo = (CmsSignerInfo) i.next();

				// Same certificate lookup as the file variants: the first match for the selector,
				// and a NoSuchElementException becomes 850914 if nothing matches.
				result = signerInfo.verify((X509Certificate) cStore
						.getCertificates(signerInfo.getSelector()).iterator()
						.next(), "BC");

				// Stops at the first failure. Unlike the file variants, this loop never updates
				// signerName.
				if (!result)
				{
					break;
				}
			}

			Collection cs = cStore.getCertificates(null);

			Iterator j = cs.iterator();
			certificates = new ArrayList();
			while (j.hasNext())
			{
				certificates.add(j.next());
			}

			messageParser.close();

			// Marks parser results as available to getSignerCerts, even when result is false.
			parsed = true;
		}
		catch (Exception e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		return result;
	}

	/**
	 * 获得签名中携带的证书
	 * 
	 * @return 签名中携带的证书，为空表示签名中无证书
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public Certificate2[] getSignerCerts() throws PKIException
	{
		// verified is checked first. After any Pkcs7Signer-based or raw RSA verify, the stored
		// signerCerts field is returned directly, and it may be null.
		if (verified)
		{
			return signerCerts;
		}
		else if (!parsed)
		{
			// With neither flag set, no verify method has run on this instance, so the call fails
			// with 850913.
			throw new PKIException("850913", "没有执行验签名操作");
		}

		int c = certificates.size();

		// An empty certificate store gives null, not an empty array.
		if (c == 0)
		{
			return null;
		}

		// Rebuilt from the raw list on every call, overwriting signerCerts. Each X509Certificate
		// is re-read from its DER encoding into a Certificate2.
		signerCerts = new Certificate2[c];

		for (int i = 0; i < c; i++)
		{
			try
			{
				signerCerts[i] = new Certificate2(
						((X509Certificate) certificates.get(i)).getEncoded());
			}
			catch (CertificateEncodingException e)
			{
				// An encoding failure on any single certificate aborts the whole call with 850915.
				throw new PKIException("850915",
						"获得签名者证书的X509Certificate编码失败 " + e.getMessage(), e);
			}
		}

		return signerCerts;
	}

	/**
	 * 获得解析的签名原文
	 * 
	 * @return 解析的签名原文
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] getContent() throws PKIException
	{
		// Only verified is checked. After a parser-based verify this throws 850913. After
		// verifyDetached or verifyHash it returns content left by an earlier verifyAttached, or
		// null.
		if (!verified)
		{
			throw new PKIException("850913", "没有执行验签名操作");
		}

		return content;
	}

	/**
	 * 获得签名者名称
	 * 
	 * @return 签名者名称
	 */
	public String getSignerName()
	{
		// No check is made; returns null until some verify method has stored a name.
		return signerName;
	}

	/**
	 * 获得签名时间
	 * 
	 * @param encodedSignature 待验证的符合PKCS#7格式的CMS签名数据
	 * @return 签名时间，无签名者时为null
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public String getSigningTime(byte[] encodedSignature)
			throws PKIException
	{
		// Stays null when the message has no signer infos.
		String signingTime = null;

		try
		{
			// Uses the same order as verifyCms: toDer first, then Base64 decoding.
			encodedSignature = CryptoUtils.toDer(encodedSignature);

			CmsMessageParser messageParser = new CmsMessageParser(
					new ByteArrayInputStream(Base64Util
							.decode(encodedSignature)));

			CmsSignerSet infos = messageParser.getSignerInfoSet();

			Collection c = infos.getSignerInfos();

			Iterator i = c.iterator();
			CmsSignerInfo signerInfo;

			// Every signer overwrites signingTime, so the value returned belongs to the last
			// signer in the collection.
			while (i.hasNext())
			{
				signerInfo = (CmsSignerInfo) i.next();

				// Takes the first value of the signing-time attribute, re-encodes it and parses it
				// as an ASN.1 time. If any step in this chain throws, the whole call fails with
				// 850914.
				Date signedDate = Asn1Time.parse(
						signerInfo.getAttributes().getAttribute(
								CmsOids.SIGNING_TIME_OID).getValues().get(0)
								.getEncoded()).getDate();

				// Pattern yyyy-MM-dd HH:mm:ss uses 24-hour hours and the JVM's default time zone.
				// A new formatter is created for each signer.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				signingTime = sdf.format(signedDate);
			}

			messageParser.close();
		}
		catch (Exception e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		return signingTime;
	}

	/**
	 * 对文件做HASH
	 * 
	 * @param file 原文路径
	 * @param bufferSize 缓冲区大小
	 * @param digestAlg HASH算法
	 * @param cryptoDevice cryptoDevice 加密设备
	 * @return HASH数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] hashFile(String file, int bufferSize, String digestAlg,
			CryptoDevice cryptoDevice) throws PKIException
	{
		// Only MD5 and SHA1 are accepted, and the comparison is case-sensitive, so "sha1" fails
		// with 850923. A null digestAlg throws NullPointerException at this check.
		if (!digestAlg.equals(DIGEST_MD5) && !digestAlg.equals(DIGEST_SHA1))
		{
			throw new PKIException("850923", "不支持的摘要算法类型");
		}

		FileInputStream originalFile;

		try
		{
			// A missing file is reported as 850924, separately from the algorithm check above.
			originalFile = new FileInputStream(file);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850924", "对文件做HASH失败 " + e.getMessage(), e);
		}

		// The open stream and bufferSize go to cryptoDevice.hashStream, and the raw digest it
		// returns is Base64 encoded.
		return Base64Util.encode(cryptoDevice.hashStream(new CipherSpec(
				digestAlg), originalFile, bufferSize));
	}

	/**
	 * 对BYTE数组原文做HASH
	 * 
	 * @param rawData 原文数据
	 * @param digestAlg HASH算法
	 * @param cryptoDevice cryptoDevice 加密设备
	 * @return HASH数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] hashBytes(byte[] rawData, String digestAlg,
			CryptoDevice cryptoDevice) throws PKIException
	{
		// Accepts exactly the same algorithms as hashFile; rawData is used as given, without
		// Base64 decoding.
		if (!digestAlg.equals(DIGEST_MD5) && !digestAlg.equals(DIGEST_SHA1))
		{
			throw new PKIException("850923", "不支持的摘要算法类型");
		}

		return Base64Util.encode(cryptoDevice.encrypt(
				new CipherSpec(digestAlg), rawData));
	}

	/**
	 * 对摘要做RSA签名
	 * 
	 * @param rawData 待签名原文HASH数据
	 * @param signAlg 签名的HASH算法
	 * @param senderPrivateKey 私钥
	 * @param cryptoDevice 加密设备
	 * @return 分离签名数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signDigest(byte[] rawData, String signAlg,
			AsymmetricKey senderPrivateKey, CryptoDevice cryptoDevice)
			throws PKIException
	{
		AsnOid signOid = null;
		// Maps the two accepted signature names to their OIDs. SIGN_ALG_SHA256_RSA and any other
		// string end in 850911.
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			signOid = Oids.MD5_WITH_RSA;
		}
		else if (signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			signOid = Oids.SHA1_WITH_RSA;
		}
		else
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		// The algorithm identifier carries an ASN.1 NULL as its parameters after the OID.
		AlgorithmIdentifier ai = new AlgorithmIdentifier(signOid,
				new AsnNull()); // 包装成对象结构

		// rawData is Base64-decoded to the hash bytes and DER-encoded together with the algorithm
		// identifier as a DigestInfo. This encoded structure, not the bare hash, is what the RSA
		// step receives.
		rawData = CryptoUtils.encode(new DigestInfo(ai, Base64Util
				.decode(rawData))); // 准备签名数据

		// The DigestInfo goes through cryptoDevice.open with RSA/ECB/PKCS1PADDING and the private
		// key, and the resulting block is Base64 encoded. verifyDigest rebuilds the same
		// DigestInfo and compares it against the recovered block.
		return Base64Util.encode(cryptoDevice.open(new CipherSpec(
				"RSA/ECB/PKCS1PADDING"), senderPrivateKey, rawData));
	}

	/**
	 * 对原文做RSA签名
	 * 
	 * @param rawData 原文数据
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 私钥
	 * @param cryptoDevice 加密设备
	 * @return 签名Base64数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] rsaSign(byte[] rawData, String signAlg,
			AsymmetricKey senderPrivateKey, CryptoDevice cryptoDevice)
			throws PKIException
	{
		// The caller's name is handed to the device unchanged as the CipherSpec, so only the two
		// accepted constants ever reach it. rawData is passed as is, and the signature comes back
		// Base64 encoded.
		if (signAlg.equals(SIGN_ALG_MD5_RSA) || signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			return Base64Util.encode(cryptoDevice.sign(new CipherSpec(signAlg),
					senderPrivateKey, rawData));
		}
		else
		{
			throw new PKIException("850911", "不支持的签名算法");
		}
	}

	/**
	 * 验证摘要的RSA签名
	 * 
	 * @param rawData 待验签名原文HASH数据
	 * @param signData 待验签名数据
	 * @param signAlg 签名的HASH算法
	 * @param signerCert 验签名证书
	 * @param cryptoDevice 加密设备
	 * @return 验证签名结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyDigest(byte[] rawData, byte[] signData,
			String signAlg, Certificate2 signerCert,
			CryptoDevice cryptoDevice) throws PKIException
	{
		AsnOid signOid = null;
		// This mapping must match the one in signDigest, or the byte comparison below can never
		// succeed.
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			signOid = Oids.MD5_WITH_RSA;
		}
		else if (signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			signOid = Oids.SHA1_WITH_RSA;
		}
		else
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		AlgorithmIdentifier ai = new AlgorithmIdentifier(signOid,
				new AsnNull());

		// Rebuilds the same DER DigestInfo that signDigest produces for this Base64 digest and
		// algorithm.
		DigestInfo digestInfo = new DigestInfo(ai, Base64Util.decode(rawData));

		byte[] requestData = CryptoUtils.encode(digestInfo);

		byte[] responseData = cryptoDevice
				.encryptBlock(
						new CipherSpec("RSA/ECB/PKCS1PADDING"), signerCert
								.getPublicKey(),
						Base64Util.decode(signData)); // 用公钥解密签名值，与摘要结构比对

		verified = true; // 标记为已验过签，以允许调用getSignerCerts

		// Compares byte for byte; any difference in length or content gives false rather than an
		// exception.
		return Arrays.equals(responseData, requestData);
	}

	/**
	 * 验证原文签名数据
	 * 
	 * @param rawData 待验证的原文
	 * @param signData 签名数据
	 * @param signAlg 签名算法
	 * @param signerCert 信任的证书
	 * @param cryptoDevice 使用的加密设备
	 * @return 成功或失败
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyRawSignature(byte[] rawData, byte[] signData,
			String signAlg, Certificate2 signerCert,
			CryptoDevice cryptoDevice) throws PKIException
	{
		if (signAlg.equals(SIGN_ALG_MD5_RSA) || signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			// rawData is passed as is, while signData is Base64-decoded. signerCerts is not
			// touched, so getSignerCerts afterwards returns the array from an earlier call, or
			// null.
			boolean result = cryptoDevice.verifyData(new CipherSpec(signAlg),
					signerCert.getPublicKey(), rawData, Base64Util
							.decode(signData));

			verified = true; // 标记为已验过签，以允许调用getSignerCerts

			return result;
		}
		else
		{
			throw new PKIException("850911", "不支持的签名算法");
		}
	}

	/**
	 * 根据文件签名数据和文件摘要数据产生加签后的文件签名数据
	 * 
	 * @param fileDigest 文件摘要数据
	 * @param fileSigData 文件签名数据
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 签名用私钥
	 * @param certchain 签名证书链
	 * @param cryptoDevice 使用的加密设备
	 * @return Pkcs#7封装的CMS签名数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] createSignature(byte[] fileDigest, byte[] fileSigData,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2[] certchain, CryptoDevice cryptoDevice)
			throws PKIException
	{

		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		Pkcs7Signer tool = new Pkcs7Signer(cryptoDevice);

		// fileSigData is passed to loadEncoded as given; it is the existing signed data that
		// receives the additional signature.
		tool.loadEncoded(fileSigData);

		CipherSpec algId;
		
		// The RSA signature name is reduced to its digest name, because countersignRaw takes a
		// digest CipherSpec. MD5withRSAEncryption becomes MD5, and the other accepted name becomes
		// SHA1.
		if(signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			algId = new CipherSpec(DIGEST_MD5);
		}
		else
		{
			algId = new CipherSpec(DIGEST_SHA1);
		}
		
		// fileDigest is Base64-decoded and passed in as the precomputed hash; the last argument is
		// null.
		byte[] result = tool.countersignRaw(
				Base64Util.decode(fileDigest), algId,
				senderPrivateKey, certchain, null);

		// wrapContent runs on the countersign output before Base64 encoding, as on every
		// Pkcs7Signer signing path in this class.
		result = tool.wrapContent(result);

		return Base64Util.encode(result);
	}

	/**
	 * 在线下对带原文的签名文件进行加签
	 * 
	 * @param originalFile 带原文的签名文件路径
	 * @param signedFile 加签后输出文件路径
	 * @param bufferSize 缓冲区大小
	 * @param signAlg 签名的HASH算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public void counterSignFile(String originalFile, String signedFile,
			int bufferSize, String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2 senderCert, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		try
		{
			// originalFile here is an existing signed message, not raw content: the parser reads
			// it, and its embedded content is extracted.
			FileInputStream signed = new FileInputStream(originalFile);
			BufferedInputStream bsigned = new BufferedInputStream(signed,
					bufferSize);

			CmsMessageParser messageParser = new CmsMessageParser(bsigned);
			ByteArrayOutputStream originalContent = new ByteArrayOutputStream();
			// The whole embedded content is buffered in memory, so memory use grows with its size.
			// It is written back out once the generator is set up.
			messageParser.getContentHandler().writeTo(originalContent);

			CertStore cStore = messageParser.getCertStore("Collection", "BC");
			CmsSignerSet infos = messageParser.getSignerInfoSet();
			Collection crtc = cStore.getCertificates(null);

			// 获取签名算法
			String realSignAlg = null;
			// signAlg was already limited to the two accepted names above, so the else branch
			// always means SHA1withRSA.
			if (signAlg.equals(SIGN_ALG_MD5_RSA))
			{
				realSignAlg = Oids.MD5_WITH_RSA.getOid();
			}
			else
			{
				realSignAlg = Oids.SHA1_WITH_RSA.getOid();
			}

			// The output file is created or truncated here, before the generator is set up.
			FileOutputStream result = new FileOutputStream(signedFile);

			CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
					cryptoDevice);

			cmsGenerator
					.addSigner(senderPrivateKey, senderCert, realSignAlg);

			// Carries the existing signers into the output alongside the new signer added just
			// above.
			cmsGenerator.setSignerInfos(infos);

			// The sender's certificate goes first, followed by every certificate from the source
			// message. The list is not checked for duplicates.
			List list = new ArrayList();
			list.add(CryptoUtils.toX509(senderCert));
			list.addAll(crtc);

			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(list), "BC");
			cmsGenerator.setCertStore(certStore);

			// Passes true as the flag that signFile fills from its detached parameter.
			OutputStream out = cmsGenerator.openContentStream(result, true);
			BufferedOutputStream bufferOut = new BufferedOutputStream(out,
					bufferSize);

			// bufferOut is closed before result, so the generator's content stream finishes
			// writing into the file before the file is closed.
			originalContent.writeTo(bufferOut);
			bufferOut.close();
			originalContent.close();

			messageParser.close();
			result.close();
		}
		catch (Exception e)
		{
			// All failures, including parse errors on the source message, are reported as 850912.
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

	}

	/**
	 * 在线下对文件进行加签
	 * 
	 * @param originalFile 文件原文路径
	 * @param signedFile 文件签名数据路径
	 * @param outFile 加签后输出文件路径
	 * @param bufferSize 缓冲区大小
	 * @param signAlg 签名的HASH算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public void signFileWithContent(String originalFile, String signedFile,
			String outFile, int bufferSize, String signAlg,
			AsymmetricKey senderPrivateKey, Certificate2 senderCert,
			CryptoDevice cryptoDevice) throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		try
		{
			// signedFile holds an existing signed message. CmsSignedDataParser reads it only for
			// its signer infos and certificates; the content comes from originalFile.
			FileInputStream signed = new FileInputStream(signedFile);
			BufferedInputStream bsigned = new BufferedInputStream(signed,
					bufferSize);

			CmsSignedDataParser messageParser = new CmsSignedDataParser(bsigned);

			CertStore cStore = messageParser.getCertStore("Collection", "BC");
			CmsSignerSet infos = messageParser.getSignerInfoSet();
			Collection crtc = cStore.getCertificates(null);

			// 获取签名算法
			String realSignAlg = null;
			if (signAlg.equals(SIGN_ALG_MD5_RSA))
			{
				realSignAlg = Oids.MD5_WITH_RSA.getOid();
			}
			else
			{
				realSignAlg = Oids.SHA1_WITH_RSA.getOid();
			}

			FileOutputStream result = new FileOutputStream(outFile);

			CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
					cryptoDevice);

			cmsGenerator
					.addSigner(senderPrivateKey, senderCert, realSignAlg);
			// Keeps the earlier signers in the new message next to the one just added.
			cmsGenerator.setSignerInfos(infos);

			List list = new ArrayList();
			list.add(CryptoUtils.toX509(senderCert));
			list.addAll(crtc);

			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(list), "BC");
			cmsGenerator.setCertStore(certStore);

			// Uses the single-argument openContentStream, unlike signFile, which also passes a
			// flag.
			OutputStream out = cmsGenerator.openContentStream(result);
			BufferedOutputStream bufferOut = new BufferedOutputStream(out,
					bufferSize);

			FileInputStream fileStream = new FileInputStream(originalFile);

			BufferedInputStream bufferedFileStream = new BufferedInputStream(
					fileStream, bufferSize);

			// available() is read from the unbuffered stream before any read, giving the total
			// number of bytes the loop has to copy.
			int size = fileStream.available();
			int written = 0;

			byte[] buffer = new byte[bufferSize];
			int offset;

			// Example: with size 10000 and bufferSize 4096, reads of 4096, 4096 and 1808 bring
			// written to 10000 and the loop ends. An empty file gives size 0, so no content bytes
			// are written.
			while (written < size)
			{
				offset = bufferedFileStream.read(buffer);

				if (offset != -1)
				{
					bufferOut.write(buffer, 0, offset);

					written += offset;
				}
				else
				{
					// End of stream before size bytes have arrived ends in an exception, which the
					// catch reports as 850912. End of stream exactly at size just leaves the loop.
					if (size != written)
					{
						throw new Exception("读取数据错误");
					}
					else
					{
						break;
					}
				}

			}

			// The input is closed first, then bufferOut, which closes the generator stream, and
			// only after that the output file.
			bufferedFileStream.close();
			bufferOut.close();
			bsigned.close();
			result.close();
		}
		catch (Exception e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

	}

	/**
	 * 在线下对文件进行加签，加签结果返回bytes
	 * 
	 * @param originalFile 文件原文路径
	 * @param signedBuffer 文件签名数据
	 * @param bufferSize 缓冲区大小
	 * @param signAlg 签名的HASH算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] countersignFileToBytes(String originalFile, byte[] signedBuffer,
			int bufferSize, String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2 senderCert, CryptoDevice cryptoDevice) throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		try
		{
			// The existing signature arrives as Base64 and is decoded into memory; only its
			// signers and certificates are used.
			ByteArrayInputStream signed = new ByteArrayInputStream(Base64Util
					.decode(signedBuffer));
			BufferedInputStream bsigned = new BufferedInputStream(signed,
					bufferSize);

			CmsSignedDataParser messageParser = new CmsSignedDataParser(bsigned);

			CertStore cStore = messageParser.getCertStore("Collection", "BC");
			CmsSignerSet infos = messageParser.getSignerInfoSet();
			// Every certificate from the existing message is carried over, together with the
			// sender's certificate added below.
			Collection crtc = cStore.getCertificates(null);

			// 获取签名算法
			String realSignAlg = null;
			if (signAlg.equals(SIGN_ALG_MD5_RSA))
			{
				realSignAlg = Oids.MD5_WITH_RSA.getOid();
			}
			else
			{
				realSignAlg = Oids.SHA1_WITH_RSA.getOid();
			}

			// The output is collected in memory and Base64 encoded once all streams are closed.
			ByteArrayOutputStream result = new ByteArrayOutputStream();

			CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
					cryptoDevice);

			cmsGenerator
					.addSigner(senderPrivateKey, senderCert, realSignAlg);

			// 沿用原签名中的签名者信息
			cmsGenerator.setSignerInfos(infos);

			List list = new ArrayList();
			list.add(CryptoUtils.toX509(senderCert));
			list.addAll(crtc);

			CertStore certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(list), "BC");
			cmsGenerator.setCertStore(certStore);

			OutputStream out = cmsGenerator.openContentStream(result);
			BufferedOutputStream bufferOut = new BufferedOutputStream(out,
					bufferSize);

			FileInputStream fileStream = new FileInputStream(originalFile);

			BufferedInputStream bufferedFileStream = new BufferedInputStream(
					fileStream, bufferSize);

			// Same size-driven copy loop as signFileWithContent, with the same end-of-stream rule.
			int size = fileStream.available();
			int written = 0;

			byte[] buffer = new byte[bufferSize];
			int offset;

			while (written < size)
			{
				offset = bufferedFileStream.read(buffer);

				if (offset != -1)
				{
					bufferOut.write(buffer, 0, offset);

					written += offset;
				}
				else
				{
					if (size != written)
					{
						throw new Exception("读取数据错误");
					}
					else
					{
						break;
					}
				}

			}

			bufferedFileStream.close();
			bufferOut.close();
			bsigned.close();
			result.close();
			// toByteArray is read after result.close(), which does not discard a
			// ByteArrayOutputStream's contents.
			return Base64Util.encode(result.toByteArray());
		}
		catch (Exception e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

	}
	
	/**
	 * 用于在线上对PKCS#7格式的CMS签名数据进行加签
	 * 
	 * @param rawData 待加签的PKCS#7签名数据
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCerts 签名证书，及其相关证书链
	 * @param cryptoDevice 加密设备
	 * @return PKCS#7格式的CMS签名数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signBytes(byte[] rawData, String signAlg,
			AsymmetricKey senderPrivateKey, Certificate2[] senderCerts,
			CryptoDevice cryptoDevice) throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);
		// rawData is an existing signed message, not content: countersign adds the new signer to
		// it.
		signer.loadEncoded(rawData);

		CipherSpec algorithm;
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			algorithm = new CipherSpec(DIGEST_MD5);
		}
		else
		{
			algorithm = new CipherSpec(DIGEST_SHA1);
		}

		// The last argument is null, as in every Pkcs7Signer signing call in this class.
		byte[] result = signer.countersign(algorithm, senderPrivateKey,
				senderCerts, null);

		result = signer.wrapContent(result);

		return Base64Util.encode(result);
	}

	/**
	 * 用于在线下对PKCS#7格式的CMS签名数据进行加签
	 * 
	 * @param rawData 待签名的原文数据
	 * @param encodedSignature PKCS#7格式的CMS签名数据
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCerts 签名证书，及其相关证书链
	 * @param cryptoDevice 加密设备
	 * @return PKCS#7格式的CMS签名数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] countersignBytes(byte[] rawData, byte[] encodedSignature,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2[] senderCerts, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);
		// The original content is passed separately as rawData to countersignBytes, next to the
		// loaded signature.
		signer.loadEncoded(encodedSignature);

		CipherSpec algorithm;
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			algorithm = new CipherSpec(DIGEST_MD5);
		}
		else
		{
			algorithm = new CipherSpec(DIGEST_SHA1);
		}

		byte[] result = signer.countersignBytes(rawData, algorithm,
				senderPrivateKey, senderCerts, null);

		result = signer.wrapContent(result);

		return Base64Util.encode(result);
	}

	/**
	 * 用于在线上对字符串byte数组进行签名，产生PKCS#7格式的CMS签名数据
	 * 
	 * @param rawData 待签名原文数据，BASE64编码
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCerts 签名证书，及其相关证书链
	 * @param cryptoDevice 加密设备
	 * @return PKCS#7格式的CMS签名数据
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signHashBytes(byte[] rawData, String signAlg,
			AsymmetricKey senderPrivateKey, Certificate2[] senderCerts,
			CryptoDevice cryptoDevice) throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		// No existing message is loaded; a new message of type DATA_OID is produced.
		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);

		CipherSpec algorithm;
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			algorithm = new CipherSpec(DIGEST_MD5);
		}
		else
		{
			algorithm = new CipherSpec(DIGEST_SHA1);
		}

		// rawData is Base64-decoded before signRaw, and the decoded bytes are what gets signed.
		byte[] result = signer.signRaw(Pkcs7Signer.DATA_OID, Base64Util
				.decode(rawData), algorithm, senderPrivateKey, senderCerts,
				null);

		result = signer.wrapContent(result);

		return Base64Util.encode(result);
	}

	/**
	 * 在线下对文件进行签名
	 * 
	 * @param detached 是否分离
	 * @param originalFile 文件原文路径
	 * @param signedFile 签名后文件保存路径
	 * @param bufferSize 缓冲区大小
	 * @param signAlg 签名的HASH算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public void signFile(boolean detached, String originalFile,
			String signedFile, int bufferSize, String signAlg,
			AsymmetricKey senderPrivateKey, Certificate2 senderCert,
			CryptoDevice cryptoDevice) throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		// The generator is set up in a fixed order: signer, then certificate store, then the
		// output stream is opened, and only then is the content written.
		CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
				cryptoDevice);

		String realSignAlg = null;

		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			realSignAlg = Oids.MD5_WITH_RSA.getOid();
		}
		else
		{
			realSignAlg = Oids.SHA1_WITH_RSA.getOid();
		}

		// Each checked exception from addSigner maps to the same code 850912, carrying its
		// message.
		try
		{
			cmsGenerator.addSigner(senderPrivateKey, senderCert, realSignAlg);
		}
		catch (InvalidKeyException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		// Only the signer's own certificate goes into the store; no chain is added on this path.
		List certList = new ArrayList();
		certList.add(CryptoUtils.toX509(senderCert));

		CertStore certStore = null;
		try
		{
			certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "BC");
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (InvalidAlgorithmParameterException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			cmsGenerator.setCertStore(certStore);
		}
		catch (CMSException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (CertStoreException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		File out = new File(signedFile);
		FileOutputStream result = null;
		try
		{
			// Creating the stream creates or truncates the output file before any content has been
			// read.
			result = new FileOutputStream(out);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			// detached is forwarded unchanged as the generator's second argument.
			OutputStream os = cmsGenerator.openContentStream(result, detached);

			BufferedOutputStream bufferedOs = new BufferedOutputStream(os,
					bufferSize);

			FileInputStream fileStream = new FileInputStream(originalFile);

			BufferedInputStream bufferedFileStream = new BufferedInputStream(
					fileStream, bufferSize);

			int size = fileStream.available();
			int written = 0;

			byte[] buffer = new byte[bufferSize];
			int offset;

			// Copies exactly size bytes in bufferSize chunks, failing if the stream ends early.
			while (written < size)
			{
				offset = bufferedFileStream.read(buffer);

				if (offset != -1)
				{
					bufferedOs.write(buffer, 0, offset);

					written += offset;
				}
				else
				{
					if (size != written)
					{
						throw new Exception("读取原文数据错误");
					}
					else
					{
						break;
					}
				}
			}

			// The content stream is closed before result, so the generator can finish the message
			// before the file is closed.
			bufferedFileStream.close();
			bufferedOs.close();
			result.close();
		}
		catch (Exception e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

	}

	/**
	 * 在线下对文件进行签名
	 * 
	 * @param originalFile 文件原文路径
	 * @param signAlg 签名的HASH算法
	 * @param bufferSize 缓冲区大小
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signFileToBytes(String originalFile, int bufferSize,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2 senderCert, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
				cryptoDevice);

		String realSignAlg = null;

		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			realSignAlg = Oids.MD5_WITH_RSA.getOid();
		}
		else
		{
			realSignAlg = Oids.SHA1_WITH_RSA.getOid();
		}

		try
		{
			// Uses the same signer setup and error codes as signFile; only the output target
			// differs.
			cmsGenerator.addSigner(senderPrivateKey, senderCert, realSignAlg);
		}
		catch (InvalidKeyException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		List certList = new ArrayList();
		certList.add(CryptoUtils.toX509(senderCert));

		CertStore certStore = null;
		try
		{
			certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "BC");
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (InvalidAlgorithmParameterException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			cmsGenerator.setCertStore(certStore);
		}
		catch (CMSException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (CertStoreException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			ByteArrayOutputStream result = new ByteArrayOutputStream();

			// Passes false as the flag, giving the same form as signFile with detached false, but
			// kept in memory.
			OutputStream os = cmsGenerator.openContentStream(result, false);

			BufferedOutputStream bufferedOs = new BufferedOutputStream(os,
					bufferSize);

			FileInputStream fileStream = new FileInputStream(originalFile);

			BufferedInputStream bufferedFileStream = new BufferedInputStream(
					fileStream, bufferSize);

			int size = fileStream.available();
			int written = 0;

			byte[] buffer = new byte[bufferSize];
			int offset;

			while (written < size)
			{
				offset = bufferedFileStream.read(buffer);

				if (offset != -1)
				{
					bufferedOs.write(buffer, 0, offset);

					written += offset;
				}
				else
				{
					if (size != written)
					{
						throw new Exception("读取原文数据错误");
					}
					else
					{
						break;
					}
				}
			}

			bufferedFileStream.close();
			bufferedOs.close();
			result.close();

			// The collected message is returned Base64 encoded.
			return Base64Util.encode(result.toByteArray());
		}
		catch (Exception e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
	}

	/**
	 * 在线下对文件进行签名（签名中附带带前缀的标识数据）
	 * 
	 * @param originalFile 文件原文路径
	 * @param signAlg 签名的HASH算法
	 * @param bufferSize 缓冲区大小
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signFileWithNonce(String originalFile, int bufferSize,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2 senderCert, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
				cryptoDevice);

		String realSignAlg = null;

		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			realSignAlg = Oids.MD5_WITH_RSA.getOid();
		}
		else
		{
			realSignAlg = Oids.SHA1_WITH_RSA.getOid();
		}

		try
		{
			// Before the certificate store is set up, builds a sequence holding the nonce
			// content-type OID and a tagged octet string of SECURE_PREFIX followed by a UID.
			AsnOid signOid = Oids.NONCE_CONTENT_TYPE;

			String randstr = SECURE_PREFIX + UidGenerator.getUid();

			// getBytes uses the platform default charset to turn the prefixed UID into bytes.
			AsnOctetString octectString = new AsnOctetString(randstr.getBytes());

			Asn1TaggedObject taggedValue = new Asn1TaggedObject(octectString);

			Asn1ElementCollector elemContent = new Asn1ElementList();
			elemContent.add(signOid);
			elemContent.add(taggedValue);

			// 内容类型与内容组成序列
			Asn1DerSequence dsec = new Asn1DerSequence(elemContent);

			// 构造Content-Info
			Asn1ElementCollector elemContentInfo = new Asn1ElementList();
			// The sequence is wrapped once more in an outer element list before Asn1ContentInfo
			// takes it.
			elemContentInfo.add(dsec);

			Asn1ContentInfo contenInfo = new Asn1ContentInfo(elemContentInfo);

			// signContent receives this nonce content and a null last argument. The file's bytes
			// are still written through openContentStream further down.
			cmsGenerator.signContent(senderPrivateKey, senderCert
					, realSignAlg, new CmsContent(contenInfo), null);
		}
		catch (InvalidKeyException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			// An IOException here uses code 850614 and a fixed message, unlike the other failures
			// in this method.
			throw new PKIException("850614", "产生签名数据包失败", e);
		}

		List certList = new ArrayList();
		certList.add(CryptoUtils.toX509(senderCert));

		CertStore certStore = null;
		try
		{
			certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "BC");
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (InvalidAlgorithmParameterException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			cmsGenerator.setCertStore(certStore);
		}
		catch (CMSException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (CertStoreException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			ByteArrayOutputStream result = new ByteArrayOutputStream();

			// The flag is false here, and the output stays in memory until it is Base64 encoded.
			OutputStream os = cmsGenerator.openContentStream(result, false);

			BufferedOutputStream bufferedOs = new BufferedOutputStream(os,
					bufferSize);

			FileInputStream fileStream = new FileInputStream(originalFile);

			BufferedInputStream bufferedFileStream = new BufferedInputStream(
					fileStream, bufferSize);

			int size = fileStream.available();
			int written = 0;

			byte[] buffer = new byte[bufferSize];
			int offset;

			while (written < size)
			{
				offset = bufferedFileStream.read(buffer);

				if (offset != -1)
				{
					bufferedOs.write(buffer, 0, offset);

					written += offset;
				}
				else
				{
					if (size != written)
					{
						throw new Exception("读取原文数据错误");
					}
					else
					{
						break;
					}
				}
			}

			bufferedFileStream.close();
			bufferedOs.close();
			result.close();

			return Base64Util.encode(result.toByteArray());
		}
		catch (Exception e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
	}

	/**
	 * 在线下对文件进行签名（签名中附带带前缀的标识数据）
	 * 
	 * @param detached 是否分离
	 * @param originalFile 文件原文路径
	 * @param signedFile 签名后文件保存路径
	 * @param bufferSize 缓冲区大小
	 * @param signAlg 签名的HASH算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCert 签名者的证书
	 * @param cryptoDevice 加密设备
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public void signFileWithNonceToFile(boolean detached,
			String originalFile, String signedFile, int bufferSize,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2 senderCert, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		CmsSignedDataGenerator cmsGenerator = new CmsSignedDataGenerator(
				cryptoDevice);

		String realSignAlg = null;

		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			realSignAlg = Oids.MD5_WITH_RSA.getOid();
		}
		else
		{
			realSignAlg = Oids.SHA1_WITH_RSA.getOid();
		}

		try
		{
			// Builds the same nonce content as signFileWithNonce: the nonce OID plus SECURE_PREFIX
			// and a UID in a tagged octet string.
			AsnOid signOid = Oids.NONCE_CONTENT_TYPE;

			String randstr = SECURE_PREFIX + UidGenerator.getUid();

			AsnOctetString octectString = new AsnOctetString(randstr.getBytes());

			Asn1TaggedObject taggedValue = new Asn1TaggedObject(octectString);

			Asn1ElementCollector elemContent = new Asn1ElementList();
			elemContent.add(signOid);
			elemContent.add(taggedValue);

			// 内容类型与内容组成序列
			Asn1DerSequence dsec = new Asn1DerSequence(elemContent);

			// 构造Content-Info
			Asn1ElementCollector elemContentInfo = new Asn1ElementList();
			elemContentInfo.add(dsec);

			Asn1ContentInfo contenInfo = new Asn1ContentInfo(elemContentInfo);

			// The nonce content is attached to the generator before the certificate store and
			// output stream are set up.
			cmsGenerator.signContent(senderPrivateKey, senderCert
					, realSignAlg, new CmsContent(contenInfo), null);
		}
		catch (InvalidKeyException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (IOException e)
		{
			throw new PKIException("850614", "产生签名数据包失败", e);
		}

		List certList = new ArrayList();
		certList.add(CryptoUtils.toX509(senderCert));

		CertStore certStore = null;
		try
		{
			certStore = CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(certList), "BC");
		}
		catch (NoSuchProviderException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (InvalidAlgorithmParameterException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{
			cmsGenerator.setCertStore(certStore);
		}
		catch (CMSException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}
		catch (CertStoreException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		File out = new File(signedFile);
		FileOutputStream result = null;
		try
		{
			// The output file is created or truncated here, before the content is read.
			result = new FileOutputStream(out);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

		try
		{

			// detached is forwarded as given. The loop below then copies size bytes from
			// originalFile, as in signFile.
			OutputStream os = cmsGenerator.openContentStream(result, detached);

			BufferedOutputStream bufferedOs = new BufferedOutputStream(os,
					bufferSize);

			FileInputStream fileStream = new FileInputStream(originalFile);

			BufferedInputStream bufferedFileStream = new BufferedInputStream(
					fileStream, bufferSize);

			int size = fileStream.available();
			int written = 0;

			byte[] buffer = new byte[bufferSize];
			int offset;

			while (written < size)
			{
				offset = bufferedFileStream.read(buffer);

				if (offset != -1)
				{
					bufferedOs.write(buffer, 0, offset);

					written += offset;
				}
				else
				{
					if (size != written)
					{
						throw new Exception("读取原文数据错误");
					}
					else
					{
						break;
					}
				}
			}

			bufferedFileStream.close();
			bufferedOs.close();
			result.close();
		}
		catch (Exception e)
		{
			throw new PKIException("850912", "产生文件签名失败 " + e.getMessage(), e);
		}

	}

	/**
	 * 用于在线上对字符串byte数组进行签名，产生PKCS#7格式的CMS签名数据
	 * 
	 * @param detached 设置签名数据是否分离
	 * @param rawData 待签名的原文数据
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCerts 签名证书，及其相关证书链
	 * @param cryptoDevice 加密设备
	 * @return 结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signBytesFlagged(boolean detached, byte[] rawData,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2[] senderCerts, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);

		CipherSpec algorithm;
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			algorithm = new CipherSpec(DIGEST_MD5);
		}
		else
		{
			algorithm = new CipherSpec(DIGEST_SHA1);
		}

		// signBytes receives the detached flag directly, with DATA_OID as the content type and
		// rawData used as given.
		byte[] result = signer.signBytes(detached, Pkcs7Signer.DATA_OID,
				rawData, algorithm, senderPrivateKey, senderCerts, null);

		result = signer.wrapContent(result);

		return Base64Util.encode(result);
	}

	/**
	 * 用于在线上对字符串byte数组进行签名，产生PKCS#7格式的CMS签名数据
	 * 
	 * @param detached 设置签名数据是否分离
	 * @param rawData 待签名的原文数据
	 * @param signAlg 签名算法
	 * @param senderPrivateKey 签名用私钥
	 * @param senderCerts 签名证书，及其相关证书链
	 * @param cryptoDevice 加密设备
	 * @return 结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public byte[] signBytesUnflagged(boolean detached, byte[] rawData,
			String signAlg, AsymmetricKey senderPrivateKey,
			Certificate2[] senderCerts, CryptoDevice cryptoDevice)
			throws PKIException
	{
		if (!signAlg.equals(SIGN_ALG_MD5_RSA)
				&& !signAlg.equals(SIGN_ALG_SHA1_RSA))
		{
			throw new PKIException("850911", "不支持的签名算法");
		}

		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);

		CipherSpec algorithm;
		if (signAlg.equals(SIGN_ALG_MD5_RSA))
		{
			algorithm = new CipherSpec(DIGEST_MD5);
		}
		else
		{
			algorithm = new CipherSpec(DIGEST_SHA1);
		}

		// Takes the same inputs as signBytesFlagged, but routes them to signWithAttributes; the
		// two methods differ only in this call.
		byte[] result = signer.signWithAttributes(detached,
				Pkcs7Signer.DATA_OID, rawData, algorithm, senderPrivateKey,
				senderCerts, null);

		result = signer.wrapContent(result);

		return Base64Util.encode(result);
	}

	/**
	 * 根据HASH原文验证PKCS#7格式的CMS签名数据，并解析出签名中携带的证书
	 * 
	 * @param rawData 待验证的HASH原文数据，BASE64编码
	 * @param encodedSignature PKCS#7格式的CMS签名数据
	 * @param cryptoDevice 加密设备
	 * @return 结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyHash(byte[] rawData, byte[] encodedSignature,
			CryptoDevice cryptoDevice) throws PKIException
	{
		boolean result = false;

		Pkcs7Signer signer = new Pkcs7Signer(cryptoDevice);

		signer.loadEncoded(encodedSignature);

		// rawData is Base64-decoded to the digest and checked by verifyDigest, so the original
		// content is never needed.
		result = signer.verifyDigest(Base64Util.decode(rawData));

		verified = true; // 标记为已验过签，以允许调用getSignerCerts

		// Replaces signerCerts with the certificates of the loaded message; content is not
		// updated.
		signerCerts = signer.getCertificates();

		return result;
	}

	/**
	 * 在线下对文件进行验签
	 * 
	 * @param originalFile 原文件路径
	 * @param signedFile 待验证的CMS签名数据文件
	 * @param bufferSize 缓存区大小
	 * @param cryptoDevice 加密设备
	 * @return 结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifySignatureFile(String originalFile, String signedFile,
			int bufferSize, CryptoDevice cryptoDevice) throws PKIException
	{
		boolean result = false;

		FileInputStream signed;
		try
		{
			signed = new FileInputStream(signedFile);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		BufferedInputStream bsigned = new BufferedInputStream(signed,
				bufferSize);

		try
		{
			// Parses the signed file on its own and points the content handler at originalFile. No
			// contentHandler.verify() call is made on this path.
			CmsMessageParser messageParser = new CmsMessageParser(bsigned);

			messageParser.getContentHandler().setDetachedFile(originalFile);

			CertStore cStore = messageParser.getCertStore("Collection", "BC");

			CmsSignerSet infos = messageParser.getSignerInfoSet();

			Collection c = infos.getSignerInfos();

			Iterator i = c.iterator();
			CmsSignerInfo signerInfo;

			while (i.hasNext())
			{
				signerInfo = (CmsSignerInfo) i.next();

				// Same certificate lookup as the other parser paths: the first selector match, or
				// 850914 if the store has none.
				result = signerInfo.verify((X509Certificate) cStore
						.getCertificates(signerInfo.getSelector()).iterator()
						.next(), "BC");

				if (!result)
				{
					break;
				}

				// Only reached for a signer that verified, so the name belongs to the last signer
				// that passed before any failure.
				signerName = signerInfo.getSignerName();
			}

			Collection cs = cStore.getCertificates(null);

			Iterator j = cs.iterator();
			certificates = new ArrayList();
			while (j.hasNext())
			{
				certificates.add(j.next());
			}

			messageParser.close();

			// Set even if result is false, so getSignerCerts can list the message's certificates.
			parsed = true;
		}
		catch (Exception e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		return result;

	}

	/**
	 * 验证分离签名文件，并解析出签名中携带的证书
	 * 
	 * @param originalFile 原文文件路径
	 * @param signedFile 待验证的CMS分离签名数据文件
	 * @param bufferSize 缓冲区大小
	 * @param cryptoDevice 加密设备
	 * @return 结果
	 * @throws PKIException 执行操作失败时抛出此异常
	 */
	public boolean verifyDetachedFiles(String originalFile, String signedFile,
			int bufferSize, CryptoDevice cryptoDevice) throws PKIException
	{
		boolean result = false;

		FileInputStream signed;
		try
		{
			// The signature file is opened first; if it is missing, the original file is never
			// opened.
			signed = new FileInputStream(signedFile);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		BufferedInputStream bsigned = new BufferedInputStream(signed,
				bufferSize);

		FileInputStream originalFileStream;
		try
		{
			originalFileStream = new FileInputStream(originalFile);
		}
		catch (FileNotFoundException e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}
		// The original file is read through a CmsDigestInputStream keyed by the content-digest
		// OID, as in verifyDetachedFile.
		CmsDigestInputStream in = new CmsDigestInputStream(Oids.CONTENT_DIGEST.getOid(),
				originalFileStream, bufferSize);

		try
		{
			// Content stream first and signature second, as in verifyDetachedFile, but here the
			// signature is read from a file instead of Base64 bytes.
			CmsMessageParser messageParser = new CmsMessageParser(in, bsigned);

			messageParser.getContentHandler().verify();

			CertStore cStore = messageParser.getCertStore("Collection", "BC");

			CmsSignerSet infos = messageParser.getSignerInfoSet();

			Collection c = infos.getSignerInfos();

			Iterator i = c.iterator();
			CmsSignerInfo signerInfo;

			while (i.hasNext())
			{
				signerInfo = (CmsSignerInfo) i.next();

				result = signerInfo.verify((X509Certificate) cStore
						.getCertificates(signerInfo.getSelector()).iterator()
						.next(), "BC");

				if (!result)
				{
					break;
				}

				// Keeps the name of the last signer that passed; a failing signer stops the loop
				// before this line.
				signerName = signerInfo.getSignerName();
			}

			Collection cs = cStore.getCertificates(null);

			Iterator j = cs.iterator();
			certificates = new ArrayList();
			while (j.hasNext())
			{
				certificates.add(j.next());
			}

			messageParser.close();

			// Set even when result is false, so getSignerCerts works after this call.
			parsed = true;
		}
		catch (Exception e)
		{
			throw new PKIException("850914", "解析文件签名失败 " + e.getMessage(), e);
		}

		return result;
	}
}
