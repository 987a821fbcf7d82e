/*
 * Wraps the Java security classes for PKCS#12 (PFX) stores and X.509 certificates. It parses PFX
 * bytes into a KeyStore, takes the private key and certificate from a named or first alias, builds
 * a new single-entry PFX, and uses the keys for Cipher encryption and decryption and for signing
 * and verifying data. Most PFX lookups go through getKeyStore, which treats a blank password as
 * none, and then resolve an empty alias to the first alias the store lists. sign and verify pick
 * the algorithm the same way through sigAlgFor, so a signature made from a PFX checks against that
 * PFX's own certificate. The class holds no fields, and each method either throws or returns null
 * or false on failure.
 */
package org.melrodex.pdfdroid.analysis;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.Cipher;

/**
 * PFX 加密或解密，签名或签名验证控制
 * 
 * 
 */
public class PFXControl {

	/**
	 * 将字节数组转换成16进制字符串
	 * 
	 * @param byt
	 * @return
	 */
	static public String Byte2String(byte[] byt) {
		// Each byte is masked with 0xFF so negative bytes become 0–255, then padded to two hex
		// digits and finally uppercased; e.g. {-1, 10} gives "ff" and "0a", so the result is
		// "FF0A". An empty array gives "".
		String Result = "";
		for (int x = 0; x < byt.length; x++) {
			String Temp = Integer.toHexString(byt[x] & 0xFF);
			if (Temp.length() == 1) {
				Result += ("0" + Temp);
			} else {
				Result += Temp;
			}
		}
		return Result.toUpperCase();
	}

	/**
	 * 将一个整数转换为长度为 4 的字节数组
	 * 
	 * @param integer
	 * @return
	 */
	static public byte[] StringToByte(int integer) {
		// Fills the array from index 3 down, taking the low 8 bits each round and shifting right
		// by 8, so the result is big-endian: 258 gives {0, 0, 1, 2}, and -1 gives four 0xFF bytes
		// because >> keeps the sign.
		byte[] b = new byte[4];
		for (int i = 3; i > -1; i--) {
			int temp = integer & 0xff;
			b[i] = new Integer(temp).byteValue();
			integer = integer >> 8;
		}
		return b;
	}

	/**
	 * cn serves as the alias, the store password and the key password at once, so whoever reads
	 * the result must open it with cn as the password. The store holds one entry whose chain is
	 * just the given certificate; any failure is printed and null is returned.
	 */
	static public byte[] createPfx(String cn, X509Certificate c, PrivateKey key) {
		byte[] outdata = null;
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");

			Certificate[] chain = new Certificate[1];
			chain[0] = c;

			// Loading with a null stream creates an empty in-memory store, which must happen
			// before an entry can be set.
			ks.load(null, cn.toCharArray());

			// 注意这里 密码 与 别名 与 加载时相同
			ks.setKeyEntry(cn, key, cn.toCharArray(), chain);

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ks.store(bos, cn.toCharArray());
			outdata = bos.toByteArray();
			bos.close();

			// The entry is removed only after store() has serialized it, so the returned bytes
			// still contain it.
			ks.deleteEntry(cn);

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return outdata;

	}

	/**
	 * 通过KeyStore读入PFX并获取PrivateKey
	 * 
	 * @param pfxData
	 * @param keyStorePass
	 * @return
	 */
	public PrivateKey GetPvkformPfx(byte[] pfxData, String keyStorePass) {
		// A null, empty or whitespace-only password is passed to load and getKey as null. Only the
		// first alias the store lists is used, and any failure prints the trace and gives null.
		try {
			KeyStore ks = KeyStore.getInstance("PKCS12");

			InputStream ksfis = new ByteArrayInputStream(pfxData);
			char[] keyStorePas = null;

			if ((keyStorePass != null) && (!keyStorePass.trim().equals(""))) {
				keyStorePas = keyStorePass.toCharArray();
			}

			ks.load(ksfis, keyStorePas);
			ksfis.close();

			String keyAlias = null;
			Enumeration enumas = ks.aliases();
			if (enumas.hasMoreElements()) {
				keyAlias = (String) enumas.nextElement();
			}

			PrivateKey prikey = (PrivateKey) ks.getKey(keyAlias, keyStorePas);

			Certificate cert = ks.getCertificate(keyAlias);
			return prikey;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	/**
	 * The cipher is named by the key's algorithm alone, e.g. "RSA", so the provider's default mode
	 * and padding apply; data from encryptByPublicKey decrypts here with the matching private key.
	 */
	public byte[] decryptByPrivateKey(byte[] data, byte[] pfxData, String alias, String psw) throws Exception {
		PrivateKey privateKey = getPrivateKey(pfxData, alias, psw);
		Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);

		return cipher.doFinal(data);
	}

	/**
	 * Reverses encryptByPrivateKey with the public key read from the certificate bytes.
	 */
	public byte[] decryptByPublicKey(byte[] data, byte[] certData) throws Exception {
		PublicKey publicKey = getPublicKey(certData);

		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	public byte[] encryptByPrivateKey(byte[] data, byte[] pfxData, String alias, String psw) throws Exception {
		PrivateKey privateKey = getPrivateKey(pfxData, alias, psw);
		Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());

		cipher.init(Cipher.ENCRYPT_MODE, privateKey);

		return cipher.doFinal(data);
	}

	public byte[] encryptByPublicKey(byte[] data, byte[] certData) throws Exception {
		PublicKey publicKey = getPublicKey(certData);

		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}

	/**
	 * Returns the certificate's serial number in decimal as BigInteger.toString gives it, or null
	 * when the bytes do not parse as a certificate.
	 */
	public String getCertId(byte[] certData) {
		CertificateFactory certificatefactory;
		X509Certificate X509Cert;
		try {
			certificatefactory = CertificateFactory.getInstance("X509");
			X509Cert = (X509Certificate) certificatefactory.generateCertificate(new ByteArrayInputStream(certData));
		} catch (CertificateException e) {
			return null;
		}
		String id = X509Cert.getSerialNumber().toString();

		return id;
	}

	public Certificate getCertificate(byte[] certData) throws Exception {
		CertificateFactory certificatefactory = CertificateFactory.getInstance("X.509");

		InputStream in = new ByteArrayInputStream(certData);

		Certificate certificate = certificatefactory.generateCertificate(in);

		in.close();
		return certificate;
	}

	/**
	 * Blank passwords become null before load, as in GetPvkformPfx; any failure, such as a wrong
	 * password or bad bytes, yields null instead of an exception.
	 */
	public KeyStore getKeyStore(byte[] pfxData, String keyStorePass) {
		KeyStore p12store;
		try {
			p12store = KeyStore.getInstance("PKCS12");
			InputStream p12fis = new ByteArrayInputStream(pfxData);

			char[] keyStorePas = null;

			if ((keyStorePass != null) && (!keyStorePass.trim().equals(""))) {

				keyStorePas = keyStorePass.toCharArray();
			}

			p12store.load(p12fis, keyStorePas);

			p12fis.close();
		} catch (Exception e) {
			return null;
		}

		return p12store;
	}

	/**
	 * The store is opened with the blank-to-null password rule, but the key is read with
	 * psw.toCharArray() as given. A null or empty alias falls back to the first alias in the
	 * store.
	 */
	public PrivateKey getPrivateKey(byte[] pfxData, String alias, String psw) throws Exception {
		KeyStore ks = getKeyStore(pfxData, psw);
		if (ks == null) {
			return null;
		}
		String keyAlias = alias;
		if ((keyAlias == null) || (keyAlias.length() == 0)) {
			Enumeration enumas = ks.aliases();
			if (enumas.hasMoreElements()) {
				keyAlias = (String) enumas.nextElement();
			}
		}
		PrivateKey prikey = (PrivateKey) ks.getKey(keyAlias, psw.toCharArray());

		return prikey;
	}

	public PublicKey getPublicKey(byte[] certData) throws Exception {
		Certificate certificate = getCertificate(certData);

		PublicKey publicKey = certificate.getPublicKey();

		return publicKey;
	}

	/**
	 * Returns the encoded form of the whole certificate stored at the alias, not the bare key;
	 * null when the store cannot be opened or any step throws.
	 */
	public byte[] getPublicKeyBytes(byte[] pfxData, String alias, String psw) {

		KeyStore ks = getKeyStore(pfxData, psw);
		if (ks == null) {
			return null;
		}
		Certificate certificate;
		try {
			String keyAlias = alias;
			if ((keyAlias == null) || (keyAlias.length() == 0)) {
				Enumeration enumas = ks.aliases();
				if (enumas.hasMoreElements()) {
					keyAlias = (String) enumas.nextElement();
				}
			}
			certificate = ks.getCertificate(keyAlias);
			return certificate.getEncoded();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Writes the certificate's encoded bytes to the file; any error is swallowed, so the caller
	 * gets no signal of failure.
	 */
	public void saveCertToFile(String filePath, X509Certificate thisCert) {
		try {
			FileOutputStream out = new FileOutputStream(new File(filePath));
			out.write(thisCert.getEncoded());
			out.close();
		} catch (Exception e) {
		}
	}

	public byte[] sign(byte[] data, byte[] pfxData, String alias, String psw) throws Exception {

		KeyStore ks;
		ks = getKeyStore(pfxData, psw);
		String keyAlias = alias;
		if ((keyAlias == null) || (keyAlias.length() == 0)) {
			Enumeration enumas = ks.aliases();
			if (enumas.hasMoreElements()) {
				keyAlias = (String) enumas.nextElement();
			}
		}
		// The first element of the chain is the entry's own certificate, whose signature algorithm
		// and key choose the signing algorithm below.
		Certificate[] pct = ks.getCertificateChain(keyAlias);
		X509Certificate thisCert = (X509Certificate) pct[0];
		PrivateKey prikey = (PrivateKey) ks.getKey(keyAlias, psw.toCharArray());

		// The signature algorithm is the one the certificate itself was signed with; when that
		// does not fit the key, its digest with the key's type. Verify uses the same rule.
		Signature ecdsa = java.security.Signature.getInstance(sigAlgFor(thisCert.getSigAlgName(), prikey.getAlgorithm()));
		ecdsa.initSign(prikey);

		ecdsa.update(data);

		byte[] signBuf = ecdsa.sign();

		return signBuf;
	}

	/**
	 * The cast requires an X.509 certificate. Its public key and its own signature algorithm go
	 * through sigAlgFor exactly as in sign, so a signature checks out only under the algorithm the
	 * signer derived from the same certificate.
	 */
	public boolean verify(byte[] data, byte[] sign, Certificate certificate) throws Exception {
		Signature ecdsa;
		X509Certificate x509Cert = (X509Certificate) certificate;
		PublicKey publicKey1 = x509Cert.getPublicKey();
		ecdsa = java.security.Signature.getInstance(sigAlgFor(x509Cert.getSigAlgName(), publicKey1.getAlgorithm()));
		ecdsa.initVerify(publicKey1);

		ecdsa.update(data);

		boolean verifies = ecdsa.verify(sign);

		return verifies;
	}

	public boolean verifyCertificate(Certificate certificate) {
		return verifyCertificate(new Date(), certificate);
	}

	/**
	 * Worked examples: certificate "SHA256withRSA" with an "EC" key maps k to "ECDSA"; "WITH" sits
	 * at index 6, the text at 10 is "RSA", so the result is "SHA256withECDSA". "SHA1withECDSA"
	 * with an "RSA" key gives "SHA1withRSA". A name without "WITH" is returned unchanged.
	 */
	private static String sigAlgFor(String certSigAlg, String keyAlg) {
		int i = certSigAlg.toUpperCase().indexOf("WITH");
		String k = "EC".equalsIgnoreCase(keyAlg) ? "ECDSA" : keyAlg;
		// A name that already fits the key (SHA256withRSA, SHA256WITHRSAANDMGF1) stays as it is.
		if (i < 0 || certSigAlg.toUpperCase().startsWith(k.toUpperCase(), i + 4)) {
			return certSigAlg;
		}
		return certSigAlg.substring(0, i) + "with" + k;
	}

	public boolean verifyCertificate(Date date, byte[] certData) {
		try {
			return verifyCertificate(date, getCertificate(certData));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Only the notBefore/notAfter window is tested against the date, not the issuer signature or
	 * chain. A null or non-X.509 certificate also lands in the catch and gives false.
	 */
	public boolean verifyCertificate(Date date, Certificate certificate) {
		try {
			X509Certificate cert = (X509Certificate) certificate;
			cert.checkValidity(date);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Null when the store cannot be opened; a KeyStoreException while resolving the alias is
	 * printed and also yields null.
	 */
	public Certificate getCertificate(byte[] pfxData, String alias, String psw) {
		KeyStore ks = getKeyStore(pfxData, psw);
		if (ks == null) {
			return null;
		}
		Certificate certificate = null;
		String keyAlias = alias;
		try {
			if ((keyAlias == null) || (keyAlias.length() == 0)) {
				Enumeration enumas = ks.aliases();
				if (enumas.hasMoreElements()) {
					keyAlias = (String) enumas.nextElement();
				}
			}
			certificate = ks.getCertificate(keyAlias);
		} catch (KeyStoreException e) {
			e.printStackTrace();
		}

		return certificate;
	}

	/**
	 * A null certificate from the lookup reaches verifyCertificate and is reported as false there.
	 */
	public boolean verifyCertificate(Date date, byte[] pfxData, String alias, String psw) {

		try {
			return verifyCertificate(date, getCertificate(pfxData, alias, psw));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Uses the current time as the check date.
	 */
	public boolean verifyCertificate(byte[] pfxData, String alias, String psw) {
		return verifyCertificate(new Date(), pfxData, alias, psw);
	}

}
