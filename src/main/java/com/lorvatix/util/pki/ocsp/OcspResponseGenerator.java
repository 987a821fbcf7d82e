/*
 * Collects per-certificate status entries and turns them into a signed basic OCSP response. Each
 * add method converts its status and times into a ResponseEntry immediately, and entries
 * accumulate in call order. generate then puts them, together with the responder id, the
 * producedAt time and optional response extensions, into ResponseData. It signs that structure's
 * encoding on a CryptoDevice and attaches an optional certificate chain. Entries are never
 * cleared, so a second generate call signs the earlier entries again along with any added since.
 */
package com.lorvatix.util.pki.ocsp;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.SignatureAlgorithms;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.Asn1BitString;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1InputStream;
import com.lorvatix.util.pki.asn1.Asn1Time;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.ocsp.Asn1SingleResponse;
import com.lorvatix.util.pki.asn1.ocsp.Asn1CertStatus;
import com.lorvatix.util.pki.asn1.ocsp.Asn1RevokedInfo;
import com.lorvatix.util.pki.asn1.ocsp.BasicOcspResponse;
import com.lorvatix.util.pki.asn1.ocsp.ResponseData;
import com.lorvatix.util.pki.asn1.x509.Asn1AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.Asn1CrlReason;
import com.lorvatix.util.pki.asn1.x509.OidConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class OcspResponseGenerator
{
    /**
     * Maps upper-case signature algorithm names to their OIDs. Each algorithm appears under two
     * spellings (with and without the ENCRYPTION suffix, or with digest and key names swapped),
     * and both spellings map to the same OID.
     */
    private static Hashtable algorithmOids = new Hashtable();

    /**
     * ResponseEntry objects in the order the add methods were called. Each one becomes one
     * SingleResponse, in that same order.
     */
    private List entries = new ArrayList();

    /**
     * Response-level extensions passed unchanged into ResponseData. The field is null unless
     * setExtensions was called before generate.
     */
    private OidConstants extensions = null;

    /**
     * Fixed at construction and encoded into every response this generator produces.
     */
    private ResponderId responder;

    private OcspResponse buildResponse(AsnOid algId, AsymmetricKey key,
            Certificate2[] chain, Date producedAt, CryptoDevice device)
            throws PKIException
    {
        Iterator it = entries.iterator();
        Asn1ElementCollector v = new Asn1ElementList();

        while (it.hasNext())
        {
            try
            {
                // The first entry whose toAsn1 throws aborts the whole build with PKIException
                // 850809, before anything is signed.
                v.add(((ResponseEntry) it.next()).toAsn1());
            }
            catch (Exception e)
            {
                throw new PKIException("850809", "构造响应列表失败", e);
            }
        }

        // Version 0 is the only version written, and all entries go in as a single SEQUENCE.
        ResponseData tbsResp = new ResponseData(new Asn1Identifier(0),
                responder.toAsn1(), new Asn1Time(producedAt), new Asn1DerSequence(
                        v), extensions);

        byte[] signature;

        try
        {
            // The signing mechanism name is looked up in SignatureAlgorithms.namesByOid by algId,
            // so algId must be an OID present there. The bytes signed are the encoding of tbsResp,
            // the same structure placed in the response.
            signature = device.sign(new CipherSpec((String) SignatureAlgorithms.namesByOid.get(algId)),
                key, tbsResp.getEncoded());
        }
        catch (Exception ex)
        {
            throw new PKIException("850808", "对响应数据签名失败", ex);
        }

        Asn1BitString sigBits = new Asn1BitString(signature);

        // Parameters are encoded as NULL whatever algorithm algId names.
        Asn1AlgorithmIdentifier sigAlgId = new Asn1AlgorithmIdentifier(algId,
                new AsnNull());

        // A null or empty chain yields a response without certificates. Otherwise the certificates
        // keep the array's order.
        if (chain != null && chain.length > 0)
        {
            Asn1ElementCollector certs = new Asn1ElementList();

            for (int i = 0; i != chain.length; i++)
            {
                certs.add(chain[i].getParsedStructure());
            }

            return new OcspResponse(new BasicOcspResponse(tbsResp, sigAlgId,
                    sigBits, new Asn1DerSequence(certs)));
        }

        return new OcspResponse(new BasicOcspResponse(tbsResp, sigAlgId,
                sigBits, null));
    }

    private Asn1Primitive decodeExtensions(byte[] ext) throws IOException
    {
        return ext == null ? null : new Asn1InputStream(ext).readObject();
    }

    public OcspResponseGenerator(AsymmetricKey key) throws PKIException
    {
        // The responder id is built from key, and any PKIException from ResponderId propagates to
        // the caller.
        responder = new ResponderId(key);
    }

    public OcspResponseGenerator(ResponderId responderID)
    {
        this.responder = responderID;
    }

    public void addResponse(CertId certId, CertStatus certStatus)
            throws PKIException
    {
        // thisUpdate is the time of this call, not of generate. nextUpdate and the single
        // extensions are left empty.
        entries.add(new ResponseEntry(certId, certStatus, new Date(), null,
                null));
    }

    public void addResponseWithExtensions(CertId certId,
            CertStatus certStatus, OidConstants singleExtensions)
            throws PKIException
    {
        entries.add(new ResponseEntry(certId, certStatus, new Date(), null,
                singleExtensions));
    }

    public void addResponseWithNextUpdate(CertId certId,
            CertStatus certStatus, Date nextUpdate, OidConstants singleExtensions)
            throws PKIException
    {
        entries.add(new ResponseEntry(certId, certStatus, new Date(),
                nextUpdate, singleExtensions));
    }

    public void addResponseWithValidity(CertId certId, CertStatus certStatus,
            Date thisUpdate, Date nextUpdate, OidConstants singleExtensions)
            throws PKIException
    {
        // The only add variant in which the caller supplies thisUpdate, rather than it being taken
        // from the clock.
        entries.add(new ResponseEntry(certId, certStatus, thisUpdate,
                nextUpdate, singleExtensions));
    }

    public OcspResponse generate(String signatureAlgorithm, AsymmetricKey key,
            Certificate2[] chain, Date producedAt, CryptoDevice device)
            throws PKIException
    {
        // signatureAlgorithm must be a dotted OID string such as "1.2.840.113549.1.1.5", not a
        // name. It serves both as the signature algorithm identifier and as the key for finding
        // the signing mechanism.
        return this.buildResponse(new AsnOid(signatureAlgorithm), key, chain,
                producedAt, device);
    }

    public void setExtensions(OidConstants extensions)
    {
        this.extensions = extensions;
    }

    /**
     * Holds one certificate's status, already converted to ASN.1 types. Only the CertId is stored
     * as is and converted later, in toAsn1.
     */
    private class ResponseEntry
    {
        CertId certId;
        Asn1CertStatus status;
        Asn1Time thisUpdate;
        Asn1Time nextUpdate;
        OidConstants extensions;

        public ResponseEntry(CertId certId, CertStatus certStatus,
                Date thisUpdate, Date nextUpdate, OidConstants extensions)
                throws PKIException
        {
            this.certId = certId;

            // A null status is encoded with Asn1CertStatus's no-argument constructor. A
            // NullRevocationEntry becomes choice tag 2 with a NULL body, which OCSP defines as
            // unknown. Any other CertStatus is cast to RevokedCertificate, so another subtype
            // throws ClassCastException here.
            if (certStatus == null)
            {
                this.status = new Asn1CertStatus();
            }
            else if (certStatus instanceof NullRevocationEntry)
            {
                this.status = new Asn1CertStatus(2, new AsnNull());
            }
            else
            {
                RevokedCertificate rs = (RevokedCertificate) certStatus;

                // The CRL reason is added only when the entry records one; otherwise the revoked
                // info carries just the revocation time.
                if (rs.hasReason())
                {
                    this.status = new Asn1CertStatus(new Asn1RevokedInfo(
                            new Asn1Time(rs.getRevocationDate()),
                            new Asn1CrlReason(rs.getReason())));
                }
                else
                {
                    this.status = new Asn1CertStatus(new Asn1RevokedInfo(
                            new Asn1Time(rs.getRevocationDate()), null));
                }
            }

            this.thisUpdate = new Asn1Time(thisUpdate);

            // When the caller gave no nextUpdate, the field stays null and is passed to
            // Asn1SingleResponse as null.
            if (nextUpdate != null)
            {
                this.nextUpdate = new Asn1Time(nextUpdate);
            }
            else
            {
                this.nextUpdate = null;
            }

            this.extensions = extensions;
        }

        public Asn1SingleResponse toAsn1() throws Exception
        {
            // Builds a new Asn1SingleResponse on every call from the stored fields, converting the
            // CertId at this point.
            return new Asn1SingleResponse(certId.toAsn1(), status, thisUpdate,
                    nextUpdate, extensions);
        }
    }

    static
    {
        // Filled once when the class loads. Because the two spellings of each algorithm share one
        // OID, either spelling gives the same result.
        algorithmOids.put("MD2WITHRSAENCRYPTION", new AsnOid(
                "1.2.840.113549.1.1.2"));
        algorithmOids.put("MD2WITHRSA", new AsnOid("1.2.840.113549.1.1.2"));
        algorithmOids.put("MD5WITHRSAENCRYPTION", new AsnOid(
                "1.2.840.113549.1.1.4"));
        algorithmOids.put("MD5WITHRSA", new AsnOid("1.2.840.113549.1.1.4"));
        algorithmOids.put("SHA1WITHRSAENCRYPTION", new AsnOid(
                "1.2.840.113549.1.1.5"));
        algorithmOids.put("SHA1WITHRSA", new AsnOid("1.2.840.113549.1.1.5"));
        algorithmOids.put("RIPEMD160WITHRSAENCRYPTION", new AsnOid(
                "1.3.36.3.3.1.2"));
        algorithmOids
                .put("RIPEMD160WITHRSA", new AsnOid("1.3.36.3.3.1.2"));
        algorithmOids.put("SHA1WITHDSA", new AsnOid("1.2.840.10040.4.3"));
        algorithmOids.put("DSAWITHSHA1", new AsnOid("1.2.840.10040.4.3"));
        algorithmOids.put("SHA1WITHECDSA", new AsnOid("1.2.840.10045.4.1"));
        algorithmOids.put("ECDSAWITHSHA1", new AsnOid("1.2.840.10045.4.1"));
    }
}
