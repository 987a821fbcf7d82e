/*
 * Builds and wraps the ASN.1 CertID that identifies a certificate in an OCSP exchange: a hash
 * algorithm, digests of the issuer's name and public key, and the certificate serial number. One
 * constructor wraps an existing Asn1CertId. The other three compute both digests through a
 * CryptoDevice, either from an issuer DN string and raw key bytes or from a certificate whose
 * subject name and public key are hashed as the issuer's. Accessors read the wrapped structure
 * back, and equals and hashCode both go through its ASN.1 form, so instances can serve as map
 * keys.
 */
package com.lorvatix.util.pki.ocsp;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.ocsp.Asn1CertId;
import com.lorvatix.util.pki.asn1.x509.Asn1AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;

import java.math.BigInteger;

public class CertId
{
    /**
     * The constructors compare their hashId argument against this and the MD5 and MD2 constants by
     * string equality. Any value that matches neither MD5 nor MD2 selects this one.
     */
    public static String sha1Oid = "1.3.14.3.2.26";

    public static String md5Oid = "1.2.840.113549.2.5";

    public static String md2Oid = "1.2.840.113549.2.2";

    /**
     * Set by whichever constructor runs and returned unchanged by toAsn1. Every accessor
     * dereferences it.
     */
    private Asn1CertId certId;

    public CertId(Asn1CertId certId)
    {
        this.certId = certId;
    }

    public String getHashAlgorithmOid()
    {
        return certId.getHashAlgorithm().getAlgorithm().getId();
    }

    public byte[] getIssuerNameHash()
    {
        return certId.getIssuerNameHash().getOctets();
    }

    public byte[] getIssuerKeyHash()
    {
        return certId.getIssuerKeyHash().getOctets();
    }

    public BigInteger getSerialNumber()
    {
        return certId.getSerialNumber().getValue();
    }

    public Asn1CertId toAsn1()
    {
        return certId;
    }

    public boolean equals(Object o)
    {
        // instanceof also rejects null. Two ids are equal only when algorithm, both digests and
        // serial all match in ASN.1 form.
        if (!(o instanceof CertId))
        {
            return false;
        }

        CertId id = (CertId) o;

        return certId.toAsn1().equals(id.certId.toAsn1());
    }

    /**
     * Derived from the same ASN.1 form that equals compares, so equal ids hash alike.
     */
    public int hashCode()
    {
        return certId.toAsn1().hashCode();
    }

    public CertId(String hashId, String issuerDN, byte[] publicBytes,
            BigInteger serial, CryptoDevice device) throws PKIException
    {
        try
        {
            Asn1AlgorithmIdentifier id;
            CipherSpec spec2Use = null;
            // A null hashId throws NullPointerException here, and the catch below turns it into a
            // PKIException.
            if (hashId.equals(md5Oid))
            {
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("MD5");
            }
            else if (hashId.equals(md2Oid))
            {
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("MD2");
            }
            else
            {
                // Any other OID, for example a SHA-256 one, is replaced by the SHA-1 OID. That way
                // the algorithm identifier written always names the digest actually computed.
                hashId = sha1Oid;
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("SHA1");
            }

            // the device computes the digest selected by spec2Use
            byte[] issuerNameHash = device.encrypt(spec2Use, new AsnDirectoryName(issuerDN)
                    .toAsn1().getEncoded());
            AsnOctetString issuerNameOct = new AsnOctetString(issuerNameHash);

            // publicBytes are digested exactly as passed, with no decoding or re-encoding.
            byte[] issuerKeyHash = device.encrypt(spec2Use, publicBytes);

            AsnOctetString issuerKeyOct = new AsnOctetString(issuerKeyHash);
            Asn1Identifier snrInt = new Asn1Identifier(serial);

            certId = new Asn1CertId(id, issuerNameOct, issuerKeyOct, snrInt);
        }
        catch (Exception e)
        {
            // Any exception in the try, from building the directory name to a device failure,
            // surfaces as PKIException code 850810 with the cause attached.
            throw new PKIException("850810", "构造状态查询请求中的证书ID失败", e);
        }

    }

    /**
     * The name digest covers the encoded subject name of cert and the key digest covers
     * getPublicKey().getKeyData(). For the result to identify a certificate correctly, cert must
     * therefore be the issuer's certificate, not the one being queried.
     */
    public CertId(String hashId, Certificate2 cert, BigInteger serial,
            CryptoDevice device) throws PKIException
    {
        try
        {
            Asn1AlgorithmIdentifier id;
            CipherSpec spec2Use = null;
            if (hashId.equals(md5Oid))
            {
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("MD5");
            }
            else if (hashId.equals(md2Oid))
            {
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("MD2");
            }
            else
            {
                hashId = sha1Oid;
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("SHA1");
            }

            byte[] issuerNameHash = device.encrypt(spec2Use, cert
                    .getSubjectName().toAsn1().getEncoded());
            AsnOctetString issuerNameOct = new AsnOctetString(issuerNameHash);

            byte[] issuerKeyHash = device.encrypt(spec2Use, cert
                    .getPublicKey().getKeyData());
            AsnOctetString issuerKeyOct = new AsnOctetString(issuerKeyHash);
            Asn1Identifier snrInt = new Asn1Identifier(serial);

            certId = new Asn1CertId(id, issuerNameOct, issuerKeyOct, snrInt);
        }
        catch (Exception e)
        {
            throw new PKIException("850810", "构造状态查询请求中的证书ID失败", e);
        }
    }

    /**
     * Differs from the previous constructor only in taking the serial as a string and hashing
     * cert.getPublicKeyBytes() instead of getKeyData().
     */
    public CertId(String hashId, Certificate2 cert, String serial,
            CryptoDevice device) throws PKIException
    {
        try
        {
            Asn1AlgorithmIdentifier id;
            CipherSpec spec2Use = null;
            if (hashId.equals(md5Oid))
            {
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("MD5");
            }
            else if (hashId.equals(md2Oid))
            {
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("MD2");
            }
            else
            {
                hashId = sha1Oid;
                id = new Asn1AlgorithmIdentifier(new AsnOid(hashId),
                        new AsnNull());
                spec2Use = new CipherSpec("SHA1");
            }

            byte[] issuerNameHash = device.encrypt(spec2Use, cert
                    .getSubjectName().toAsn1().getEncoded());
            AsnOctetString issuerNameOct = new AsnOctetString(issuerNameHash);

            byte[] issuerKeyHash = device.encrypt(spec2Use, cert
                    .getPublicKeyBytes());
            AsnOctetString issuerKeyOct = new AsnOctetString(issuerKeyHash);
            // the serial number is given in hexadecimal
            BigInteger serialBig = new BigInteger(serial, 16);
            // For example "1A2F" gives 6703. A string with non-hex characters or a "0x" prefix
            // makes the BigInteger constructor throw NumberFormatException, which the catch wraps.
            Asn1Identifier snrInt = new Asn1Identifier(serialBig);

            certId = new Asn1CertId(id, issuerNameOct, issuerKeyOct, snrInt);
        }
        catch (Exception e)
        {
            throw new PKIException("850810", "构造状态查询请求中的证书ID失败", e);
        }
    }
}
