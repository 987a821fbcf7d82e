/*
 * Parses a certificate pair from bytes or a stream, accepting either Base64 text or raw DER. Both
 * constructors pass the input through decodeInput, read one ASN.1 object, cast it to a SEQUENCE
 * and keep the resulting CertificatePair. getForward and getReverse then wrap its halves as
 * Certificate2. Any failure during construction surfaces as PKIException 850701.
 */
package com.lorvatix.util.pki.certpair;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnInputStream;
import com.lorvatix.util.pki.asn1.x509.CertificatePair;
import com.lorvatix.util.pki.asn1.x509.CertificateStructure;
import com.lorvatix.util.pki.encoding.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 证书对解析器.
 *
 */
public class CertPairParser {

	/**
	 * Non-null once a constructor returns, since every failure throws, so the getters do not check
	 * it.
	 */
	private CertificatePair certPair = null;

	/**
	 * 初始化
	 * 证书对解码（PEM、DER编码格式）
	 * @param input 证书对的二进制编码
	 * @throws PKIException
	 */
	public CertPairParser(byte[] input) throws PKIException {
		try {
			byte[] temp = decodeInput(input);

			ByteArrayInputStream bais = null;
			AsnInputStream derIn = null;
			Asn1Sequence seq = null;

			bais = new ByteArrayInputStream(temp);
			derIn = new AsnInputStream(bais);
			// Only the first object in the data is read here. An object that is not a SEQUENCE
			// fails the cast, and the catch turns that into 850701.
			seq = (Asn1Sequence)derIn.readObject();
			certPair = new CertificatePair(seq);
		} catch(Exception e) {
			throw new PKIException("850701", "初始化证书对失败", e);
		} catch(Throwable e) {
			throw new PKIException("850701", "初始化证书对失败");
		}
	}

	/**
	 * 证书对解码（PEM、DER编码格式）
	 * @param input 证书对的二进制编码
	 * @return byte[]
	 * @throws PKIException
	 */
	private byte[] decodeInput(byte[] input) throws PKIException {
		byte[] temp = null;
		try{
			// Input detected as Base64 has its Base64 content extracted and decoded. Anything else
			// is passed on unchanged as DER.
			if (CryptoUtils.isBase64Encoded(input)) {
				temp = Base64Util.decode(CryptoUtils.extractBase64Content(input));
			} else {
				temp = input;
			}
		}catch(Exception e){
			throw new PKIException("850701", "初始化证书对失败", e);
		} catch(Throwable e) {
			throw new PKIException("850701", "初始化证书对失败");
		}
		return temp;
	}

	/**
	 * 返回正向证书
	 */
	public Certificate2 getForward() {
		CertificateStructure forward = certPair.getForward();
		// Returns null when the pair has no forward certificate, so callers must check the result.
		if(forward != null){
			return new Certificate2(forward);
		}
		else{
			return null;
		}
	}

	/**
	 * 返回反向证书
	 */
	public Certificate2 getReverse() {
		CertificateStructure reverse = certPair.getReverse();
		// Returns null when the pair has no reverse certificate, just as getForward does for the
		// forward side.
		if(reverse != null){
			return new Certificate2(reverse);
		}
		else{
			return null;
		}
	}

	/**
	 * 初始化
	 * @param certInputStream 证书对二进制输入流
	 * @throws PKIException
	 */
	public CertPairParser(InputStream certInputStream)
			throws PKIException {
		try {
			// The loop keeps reading until the end of the stream is reached.
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte chunk[] = new byte[4096];
			int tl;
			// Appends chunks of up to 4096 bytes until read returns -1. On this path the stream is
			// closed afterwards.
			while ((tl = certInputStream.read(chunk)) != -1) {
				buf.write(chunk, 0, tl);
			}
			byte temp[] = buf.toByteArray();
			certInputStream.close();
			
			// From here the bytes follow the same decode and parse steps as in the byte-array
			// constructor.
			temp = decodeInput(temp);
			
			ByteArrayInputStream bais = null;
			AsnInputStream derIn = null;
			Asn1Sequence seq = null;
			
			bais = new ByteArrayInputStream(temp);
			derIn = new AsnInputStream(bais);
			seq = (Asn1Sequence)derIn.readObject();
			certPair = new CertificatePair(seq);
		} catch (Exception e) {
			throw new PKIException("850701", "初始化证书对失败", e);
		} catch(Throwable e) {
			throw new PKIException("850701", "初始化证书对失败");
		}
	}
}
