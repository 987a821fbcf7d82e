/*
 * Read-only view over a parsed basic OCSP response. It exposes the signed response data, the
 * embedded certificates, the per-certificate answers and the response extensions, and it checks
 * the signature. The constructor keeps both the whole BasicOcspResponse and its response data.
 * Getters wrap sub-structures in new objects on each call, except the certificate array, which is
 * built once and then reused. Extension queries follow the java.security.cert.X509Extension
 * contract, and verify re-encodes the signed part and passes it with the signature to a
 * CryptoDevice.
 */
package com.lorvatix.util.pki.ocsp;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.asn1.Asn1OutputStream;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.DerOutputStream;
import com.lorvatix.util.pki.asn1.ocsp.Asn1SingleResponse;
import com.lorvatix.util.pki.asn1.ocsp.BasicOcspResponse;
import com.lorvatix.util.pki.asn1.ocsp.ResponseData;
import com.lorvatix.util.pki.asn1.pkcs.SignatureOids;
import com.lorvatix.util.pki.asn1.x509.Extension;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.cert.X509Extension;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class OcspResponse implements X509Extension
{
    /**
     * Cache for getCertificates despite its name: null until the first successful call, after
     * which every call returns the same array, so all callers share it.
     */
    Certificate2[] singleResponses = null;

    BasicOcspResponse basicResponse;
    /**
     * Taken from the basic response once in the constructor; most getters read it rather than
     * going through basicResponse.
     */
    ResponseData responseData;

    public OcspResponse(BasicOcspResponse resp)
    {
        this.basicResponse = resp;
        this.responseData = resp.getTbsResponseData();
    }

    /**
     * Returns a new set of dotted OID strings whose critical flag equals the argument; with no
     * extensions the set is empty, never null.
     */
    private Set collectExtensionOids(boolean critical)
    {
        Set oidSet = new HashSet();
        OidConstants exts = getExtensions();

        if (exts != null)
        {
            Enumeration e = exts.getExtensionOids();

            while (e.hasMoreElements())
            {
                AsnOid oid = (AsnOid) e.nextElement();
                Extension ext = exts.getExtension(oid);

                if (critical == ext.isCritical())
                {
                    oidSet.add(oid.getId());
                }
            }
        }

        return oidSet;
    }

    /**
     * Each element of the certs sequence is written to a shared buffer and parsed back as a
     * Certificate2. A missing certs field gives an empty array. One unreadable certificate aborts
     * the call with PKIException 850807, and nothing is cached.
     */
    public Certificate2[] getCertificates() throws PKIException
    {
        if (singleResponses == null)
        {
            List list = new ArrayList();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Asn1OutputStream os = new Asn1OutputStream(out);

            Asn1Sequence c = basicResponse.getCerts();

            if (c != null)
            {
                Enumeration e = c.getObjects();
                while (e.hasMoreElements())
                {
                    try
                    {
                        os.writeObject(e.nextElement());

                        list.add(new Certificate2(new ByteArrayInputStream(out
                                .toByteArray())));
                    }
                    catch (Exception ex)
                    {
                        throw new PKIException("850807", "从OCSP响应中获得证书失败", ex);
                    }
                    // Without this reset the next toByteArray would hold the previous certificate
                    // followed by the new one, and the parse would read the previous certificate
                    // again.
                    out.reset();
                }
            }

            singleResponses = (Certificate2[]) list
                    .toArray(new Certificate2[list.size()]);
        }

        return singleResponses;
    }

    /**
     * Encodes the whole basic response, signature and certificates included; write failures become
     * PKIException 850805.
     */
    public byte[] getEncoded() throws PKIException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Asn1OutputStream os = new Asn1OutputStream(out);

        try
        {
            os.writeObject(basicResponse);
        }
        catch (IOException e)
        {
            throw new PKIException("850805", "获得基本OCSP响应的编码失败", e);
        }
        return out.toByteArray();
    }

    /**
     * A stored time that cannot be parsed becomes PKIException 850816.
     */
    public Date getProducedAt() throws PKIException
    {
        try
        {
            return responseData.getProducedAt().getDate();
        }
        catch (ParseException e)
        {
            throw new PKIException("850816", "获得ProducedAt失败", e);
        }
    }

    public ResponderId getResponderId()
    {
        return new ResponderId(responseData.getResponderId());
    }

    /**
     * Equality and hashCode both delegate to the wrapped basic response, so two views over equal
     * structures are equal.
     */
    public boolean equals(Object o)
    {
        if (o == this)
        {
            return true;
        }

        if (!(o instanceof OcspResponse))
        {
            return false;
        }

        OcspResponse r = (OcspResponse) o;

        return this.basicResponse.equals(r.basicResponse);
    }

    /**
     * Builds a new wrapper on each call from basicResponse, which holds the same data the
     * constructor stored in responseData.
     */
    public TbsResponseData getTbsResponseData()
    {
        return new TbsResponseData(basicResponse.getTbsResponseData());
    }

    public OidConstants getExtensions()
    {
        return responseData.getExtensions();
    }

    public Set getCriticalExtensionOIDs()
    {
        return this.collectExtensionOids(true);
    }

    /**
     * Returns the extension value DER-encoded, so the bytes start with the OCTET STRING tag and
     * length as X509Extension expects. It returns null when there are no extensions or the OID is
     * absent. The interface method declares no checked exceptions, so encoding errors are rethrown
     * as RuntimeException.
     */
    public byte[] getExtensionValue(String s)
    {
        OidConstants exts = getExtensions();

        if (exts != null)
        {
            Extension ext = exts.getExtension(new AsnOid(s));

            if (ext != null)
            {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                DerOutputStream out = new DerOutputStream(byteArrayOutputStream);

                try
                {
                    out.writeObject(ext.getExtnValue());
                    return byteArrayOutputStream.toByteArray();
                }
                catch (Exception e)
                {
                    throw new RuntimeException("error encoding " + e.toString());
                }
            }
        }

        return null;
    }

    public Set getNonCriticalExtensionOIDs()
    {
        return this.collectExtensionOids(false);
    }

    /**
     * Returns one SingleResponse per element of the responses sequence, in order, as new objects
     * on each call; an empty sequence gives an empty array.
     */
    public SingleResponse[] getSingleResponses()
    {
        Asn1Sequence s = responseData.getResponses();
        int count = s.size();

        SingleResponse[] dest = new SingleResponse[count];

        for (int i = 0; i != count; i++)
        {
            dest[i] = new SingleResponse(
                Asn1SingleResponse.getInstance(s.getObjectAt(i)));
        }

        return dest;
    }

    /**
     * Every critical extension counts as unsupported, so this is true as soon as any extension is
     * marked critical; getCriticalExtensionOIDs never returns null here.
     */
    public boolean hasUnsupportedCriticalExtension()
    {
        Set extns = getCriticalExtensionOIDs();

        return extns == null ? false : !extns.isEmpty();
    }

    public int hashCode()
    {
        return basicResponse.hashCode();
    }

    public byte[] getSignature()
    {
        return basicResponse.getSignature().getOctets();
    }

    public String getSignatureAlgorithmOid()
    {
        return basicResponse.getSignatureAlgorithm().getAlgorithm().getId();
    }

    /**
     * Uses the structure's own getEncoded, while verify writes the same structure through
     * DerOutputStream.
     */
    public byte[] getTbsResponseDataEncoded() throws PKIException
    {
        try
        {
            return this.basicResponse.getTbsResponseData().getEncoded();
        }
        catch (IOException e)
        {
            throw new PKIException("850815", "获得TBCResponseData失败", e);
        }
    }

    /**
     * For example, an encoded 0 is reported as 1.
     */
    public int getVersion()
    {
        // the encoded version number is zero-based
        return responseData.getVersion().getValue().intValue() + 1;
    }

    /**
     * Only the four RSA signature OIDs below are accepted, compared case-insensitively. The
     * unsupported-algorithm PKIException 850400 is thrown inside the try, so it reaches the caller
     * wrapped as 850806 with 850400 as its cause. A false return means the device judged the
     * signature invalid, not that an error occurred.
     */
    public boolean verify(AsymmetricKey key, CryptoDevice device)
            throws PKIException
    {
        try
        {
            String alg = getSignatureAlgorithmOid();
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DerOutputStream oes = new DerOutputStream(byteArrayOutputStream);
            // The checked bytes are a fresh DER encoding of the response data, not bytes kept from
            // the received message.
            oes.writeObject(basicResponse.getTbsResponseData());

            CipherSpec algSpec = null;

            if (alg.equalsIgnoreCase(SignatureOids.SHA1_WITH_RSA.getId()))
            {
                algSpec = new CipherSpec("SHA1withRSAEncryption");
            }
            else if (alg.equalsIgnoreCase(SignatureOids.SHA256_WITH_RSA.getId()))
            {
                algSpec = new CipherSpec("SHA256withRSAEncryption");
            }
            else if (alg.equalsIgnoreCase(SignatureOids.MD2_WITH_RSA.getId()))
            {
                algSpec = new CipherSpec("MD2withRSAEncryption");
            }
            else if (alg.equalsIgnoreCase(SignatureOids.MD5_WITH_RSA.getId()))
            {
                algSpec = new CipherSpec("MD5withRSAEncryption");
            }
            else
            {
                throw new PKIException("850400", "不支持的签名算法");
            }

            return device.verifyData(algSpec, key, byteArrayOutputStream
                    .toByteArray(), this.getSignature());
        }
        catch (Exception e)
        {
            throw new PKIException("850806", "验证OCSP响应的签名失败", e);

        }
    }
}
