/*
 * Assembles a certificate pair from a forward and a reverse certificate and encodes it as DER, or
 * as Base64 of that DER. Each constructor turns its inputs into CertificateStructure fields and
 * may leave either side null. toDer and toBase64 build a new CertificatePair from the two fields
 * on each call.
 */
package com.lorvatix.util.pki.certpair;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.asn1.x509.CertificatePair;
import com.lorvatix.util.pki.asn1.x509.CertificateStructure;
import com.lorvatix.util.pki.encoding.Base64Util;

import java.io.InputStream;

/**
 * 证书对构造器.
 */
public class CertPairBuilder {

	/**
	 * Either field stays null when the matching input is null (or, for byte arrays, empty). Both
	 * are handed to CertificatePair as they are.
	 */
	private CertificateStructure forward = null;
	private CertificateStructure reverse = null;

	/**
	 * 证书对构造函数.
	 * @param forward 正向证书
	 * @param reverse 反向证书
	 */
	public CertPairBuilder(Certificate2 forward, Certificate2 reverse) {
		
		if (forward != null) {
			this.forward = forward.getCertificateStructure();
		}
		
		if (reverse != null) {
			this.reverse = reverse.getCertificateStructure();
		}
	}
	
	/**
	 * 返回DER编码数据.
	 * @return byte[]DER编码
	 */
	public byte[] toDer() throws PKIException {
		CertificatePair certPair = new CertificatePair(this.forward, this.reverse);

        try{
            return CryptoUtils.toByteArray(certPair.toAsn1Object());
        }catch (PKIException pkie){
            throw new PKIException("850700", "证书对转换byte[]失败", pkie);
        }

	}
	
	public byte[] toBase64() throws PKIException {
		CertificatePair certPair = new CertificatePair(this.forward, this.reverse);

		byte[] input = null;
        try{
            input = CryptoUtils.toByteArray(certPair.toAsn1Object());
        }catch (PKIException pkie){
            throw new PKIException("850700", "证书对转换byte[]失败", pkie);
        }
        
        // The Base64 output encodes exactly the bytes that toDer returns for the same fields.
        return Base64Util.encode(input);
	}

	/**
	 * 从证书的二进制编码构造.
	 * @param forward 正向证书编码
	 * @param reverse 反向证书编码
	 */
	public CertPairBuilder(byte[] forward, byte[] reverse) throws PKIException {
		// An empty array is treated like null, so that side stays unset instead of being parsed.
		if (forward != null && forward.length > 0) {
			this.forward = new Certificate2(forward).getCertificateStructure();
		}
		if (reverse != null && reverse.length > 0) {
			this.reverse = new Certificate2(reverse).getCertificateStructure();
		}
	}

	public CertPairBuilder(InputStream forward, InputStream reverse) throws PKIException {
		// Only null is skipped here, and any non-null stream is parsed as a certificate.
		if(forward!=null){
			this.forward = new Certificate2(forward).getCertificateStructure();
		}

		if(reverse!=null){
			this.reverse = new Certificate2(reverse).getCertificateStructure();
		}
	}
}
