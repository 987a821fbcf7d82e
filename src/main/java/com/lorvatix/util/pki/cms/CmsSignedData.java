/*
 * Builds, serialises, loads and verifies CMS SignedData structures. For signing, signers,
 * certificates and CRLs are collected first, then buildSignedData asks each SignerEntry for a
 * SignerInfo and stores the result in contentInfo, which encode wraps in an outer ContentInfo. For
 * verification, a structure is loaded or set, each SignerInfo is matched to a certificate through
 * an X509CertSelector or caller maps, and its signature is checked through the CryptoDevice. The
 * shared state is contentInfo plus the cached content bytes, which are cleared whenever a new
 * structure is loaded.
 */
package com.lorvatix.util.pki.cms;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.CryptoDeviceManager;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crl.X509Crl;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.codec.Base64Util;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1InputStream;
import com.lorvatix.util.pki.asn1.Asn1OutputStream;
import com.lorvatix.util.pki.asn1.Asn1Set;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.ConstructedOctetString;
import com.lorvatix.util.pki.asn1.DerOutputStream;
import com.lorvatix.util.pki.asn1.DerSet;
import com.lorvatix.util.pki.asn1.UtcTime;
import com.lorvatix.util.pki.asn1.cms.Attribute;
import com.lorvatix.util.pki.asn1.cms.AttributeTable;
import com.lorvatix.util.pki.asn1.cms.CmsAttributes;
import com.lorvatix.util.pki.asn1.cms.ContentInfo;
import com.lorvatix.util.pki.asn1.cms.IssuerAndSerialNumber;
import com.lorvatix.util.pki.asn1.cms.SignedData;
import com.lorvatix.util.pki.asn1.cms.SignerIdentifier;
import com.lorvatix.util.pki.asn1.cms.SignerInfo;
import com.lorvatix.util.pki.asn1.cms.Time;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.CertificateStructure;
import com.lorvatix.util.pki.asn1.x509.DigestInfo;
import com.lorvatix.util.pki.asn1.x509.SubjectKeyIdentifier;
import com.lorvatix.util.pki.asn1.x509.SubjectPublicKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.cert.CertStore;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * One instance holds one SignedData at a time. Signer entries, certificates and CRLs build up
 * across calls and are read only when buildSignedData runs.
 */
public class CmsSignedData {
    /**
     * Certificate entries added by addCertificate. buildSignedData always writes them as a set, so
     * when none were added the set is empty.
     */
    private Asn1ElementList certificates = new Asn1ElementList();

    /**
     * CRL entries added by addCrl, written as a set by buildSignedData in the same way as the
     * certificates.
     */
    private Asn1ElementList crls = new Asn1ElementList();

    /**
     * SignerEntry objects in insertion order. Each one yields one digest algorithm identifier and
     * one SignerInfo when buildSignedData runs.
     */
    private ArrayList signers = new ArrayList();

    /**
     * Device that performs every digest, sign, verify and RSA decrypt here. The same instance is
     * handed to each SignerEntry.
     */
    private CryptoDevice provider = null;

    /**
     * SignedData produced by buildSignedData or read by load or setContentInfo. It stays null
     * until one of those runs, and the verification and findSigner paths read it.
     */
    private SignedData contentInfo = null;
    /**
     * Cached signed content: set by buildSignedData, cleared by load and setContentInfo, and
     * filled lazily by getContent from the encapsulated content.
     */
    private byte[] content = null;

    public CmsSignedData(CryptoDevice provider) {
        this.provider = provider;
    }

    /**
     * Reads the whole source stream into memory first, because each signer check consumes a stream
     * and needs a fresh ByteArrayInputStream over the same bytes. Each SignerInfo gets a selector
     * built from its signer identifier and the first matching certificate in certChain. That
     * certificate is returned as soon as a signature verifies with the signing-time check on.
     * Signers without a certificate, or whose signature fails, are skipped; null means no signer
     * verified.
     */
    private Certificate2 findSignerCertificate(InputStream src, ArrayList certChain) throws PKIException {
        X509CertSelector selector;
        CertStore certificateStore;
        try {
            // A Collection CertStore lets the standard X509CertSelector matching run against the
            // supplied list.
            certificateStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certChain));
        } catch (Exception ex) {
            throw new PKIException("验证数字签名失败，加载证书错误：" + ex.getMessage());
        }
        byte[] srcBytes;
        try {
            ByteArrayOutputStream srcBuf = new ByteArrayOutputStream();
            byte[] buf = new byte[2048];
            int len;
            // The loop stops on a read of 0 or -1. The source stream is closed here, so callers
            // cannot read it again.
            while ((len = src.read(buf)) > 0) {
                srcBuf.write(buf, 0, len);
            }
            src.close();
            srcBytes = srcBuf.toByteArray();
        } catch (IOException ex) {
            throw new PKIException("验证数字签名失败，对原文做文摘错误：" + ex.getMessage());
        }
        Asn1Set signerInfos = this.contentInfo.getSignerInfos();
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

            // A fresh selector per signer, so criteria from the previous signer do not carry over.
            selector = new MatchingCertSelector();

            SignerIdentifier signId = signerInfo.getSignerIdentifier();

            // A tagged identifier carries a subject key identifier. It is re-wrapped as a DER
            // octet string because X509CertSelector takes the key identifier in that encoded form.
            if (signId.isTagged()) {
                Asn1Parameters capi_keyid = Asn1Parameters.getInstance(signId.getIdentifier());

                selector.setSubjectKeyIdentifier(toDerBytes(new AsnOctetString(capi_keyid.getOctets())));
            } else {

                // Otherwise the identifier is an issuer and serial number. The issuer name is
                // encoded and handed to the selector as an encoded distinguished name.
                IssuerAndSerialNumber isuser = IssuerAndSerialNumber.getInstance(signId.getIdentifier());

                ByteArrayOutputStream b = new ByteArrayOutputStream();

                Asn1OutputStream dout = new Asn1OutputStream(b);

                try {
                    dout.writeObject(isuser.getName());

                    selector.setIssuer(b.toByteArray());

                    dout.flush();
                    dout.close();
                    b.flush();
                    b.close();
                } catch (IOException ex) {
                    throw new PKIException("验证数字签名失败: " + ex.getMessage());
                }

                // A candidate must match both the issuer and this serial.
                selector.setSerialNumber(isuser.getSerialNumber().getValue());
            }

            Collection certificates;

            try {
                certificates = certificateStore.getCertificates(selector);
            } catch (Exception ex) {

                throw new PKIException("验证数字签名失败: " + ex.getMessage());
            }

            Iterator iterator = certificates.iterator();
            // No certificate for this signer: move on to the next signer instead of failing.
            if (!iterator.hasNext()) {
                continue;
            }
            X509Certificate cert = (X509Certificate) iterator.next();
            if (this.verifySignerInfo(new ByteArrayInputStream(srcBytes), cert, signerInfo, true)) {
                try {
                    return new Certificate2(cert.getEncoded());
                } catch (Exception ex) {
                    throw new PKIException("验证数字签名失败，解析签名者证书错误：" + ex.getMessage());
                }

            }
        }
        return null;
    }

    /**
     * Stream-based check of one SignerInfo against cert. When checktime is set and the signed
     * attributes carry a signing time, the certificate must be valid at that time rather than now.
     * For example, a certificate whose validity ends before the recorded signing time gives false.
     * Without signed attributes, or without that attribute, no time check is made.
     * verifyStreamSignature checks the signature itself and consumes and closes src.
     */
    private boolean verifySignerInfo(InputStream src, X509Certificate cert, SignerInfo signerInfo, boolean checktime) throws PKIException {

        AttributeTable signedAttributes = null;

        if (signerInfo.getAuthenticatedAttributes() != null) {
            signedAttributes = new AttributeTable(signerInfo.getAuthenticatedAttributes());
        }

        if (checktime && signedAttributes != null) {
            Attribute signingTime = signedAttributes.get(CmsAttributes.SIGNING_TIME);

            if (signingTime != null) {
                // Only the first value of the signing-time attribute is read.
                Time time = Time.getInstance(signingTime.getAttrValues()
                        .getObjectAt(0).toAsn1Object());
                try {
                    cert.checkValidity(time.getDate());
                } catch (CertificateNotYetValidException ex) {
                    return false;
                } catch (CertificateExpiredException ex) {
                    return false;
                }
            }
        }

        return verifyStreamSignature(cert.getPublicKey(),
                signedAttributes,

                resolveSignatureAlgorithm(signerInfo),
                signerInfo.getAuthenticatedAttributes(), src, signerInfo.getEncryptedDigest().getOctets());
    }

    /**
     * Applies the same signing-time check as verifySignerInfo, but passes byte-array content to
     * verifyBytesSignature, where a null source means this object's own content. It never throws;
     * every failure comes back as false.
     */
    private boolean verifyDigestSignature(byte[] source, X509Certificate cert, SignerInfo signerinfo, boolean checktime) {
        AttributeTable signedAttributes = null;

        if (signerinfo.getAuthenticatedAttributes() != null) {
            signedAttributes = new AttributeTable(signerinfo.getAuthenticatedAttributes());
        }

        if (checktime && signedAttributes != null) {
            Attribute signing_time = signedAttributes.get(CmsAttributes.SIGNING_TIME);

            if (signing_time != null) {
                Time time = Time.getInstance(signing_time.getAttrValues()
                        .getObjectAt(0).toAsn1Object());
                try {
                    cert.checkValidity(time.getDate());
                } catch (CertificateNotYetValidException ex) {
                    return false;
                } catch (CertificateExpiredException ex) {
                    return false;
                }
            }
        }

        return verifyBytesSignature(cert.getPublicKey(),
                signedAttributes,
                resolveSignatureAlgorithm(signerinfo),
                signerinfo.getAuthenticatedAttributes(), source, signerinfo.getEncryptedDigest().getOctets());
    }

    /**
     * Every SignerInfo must find a certificate in certChain and verify with the signing-time check
     * on. The first signer without a certificate or with a bad signature makes the result false.
     * With no signer infos the loop never runs and true is returned. Exceptions are turned into
     * false.
     */
    private boolean verifyWithCertList(byte[] source, ArrayList certChain) {
        X509CertSelector selector;
        CertStore certificateStore;
        try {
            certificateStore = CertStore.getInstance("Collection", new CollectionCertStoreParameters(certChain));
        } catch (Exception ex) {
            return false;
        }
        Asn1Set signerInfos = this.contentInfo.getSignerInfos();
        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

            // New selector per signer, as in findSignerCertificate.
            selector = new MatchingCertSelector();

            SignerIdentifier signId = signerInfo.getSignerIdentifier();

            if (signId.isTagged()) {
                Asn1Parameters capi_keyid = Asn1Parameters.getInstance(signId.getIdentifier());

                try {
                    selector.setSubjectKeyIdentifier(toDerBytes(new AsnOctetString(capi_keyid.getOctets())));
                } catch (PKIException ex) {
                    return false;
                }
            } else {

                IssuerAndSerialNumber isuser = IssuerAndSerialNumber.getInstance(signId.getIdentifier());

                ByteArrayOutputStream b = new ByteArrayOutputStream();

                Asn1OutputStream dout = new Asn1OutputStream(b);

                try {
                    dout.writeObject(isuser.getName());

                    selector.setIssuer(b.toByteArray());

                    dout.flush();
                    dout.close();
                    b.flush();
                    b.close();
                } catch (IOException ex) {
                    return false;
                }

                selector.setSerialNumber(isuser.getSerialNumber().getValue());
            }

            Collection certificates;

            try {
                certificates = certificateStore.getCertificates(selector);
            } catch (Exception ex) {

                return false;
            }

            Iterator iterator = certificates.iterator();
            // Unlike findSignerCertificate, a signer with no certificate fails the whole check.
            if (!iterator.hasNext()) {
                return false;
            }
            X509Certificate cert = (X509Certificate) iterator.next();
            if (!this.verifyDigestSignature(source, cert, signerInfo, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * DER-encodes one ASN.1 object into a byte array. It serves the subject key identifier
     * selector and non-data encapsulated content. Any failure becomes a PKIException carrying the
     * code shown.
     */
    private static byte[] toDerBytes(Asn1Encodable obj) throws PKIException {

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        DerOutputStream dOut = new DerOutputStream(bOut);
        try {
            dOut.writeObject(obj);
            byte[] result = bOut.toByteArray();

            dOut.flush();
            dOut.close();
            bOut.flush();
            bOut.close();
            return result;
        } catch (Exception e) {
            throw new PKIException("8503850306", "获取DER对象byte编码失败", e);
        }
    }

    /**
     * Maps the five supported signature algorithm names to a JCA digest name, for example
     * SHA256withRSAEncryption to SHA256. Both SHA1withRSAEncryption and SHA1withDSA map to SHA1.
     * Any other name throws a PKIException that names the algorithm, so the initial SHA1 value is
     * never returned for an unknown name.
     */
    private String digestAlgorithmName(CipherSpec sigAlg) throws PKIException {
        String digestAlg = "SHA1";

        if (sigAlg.getAlgorithm().equals("MD2withRSAEncryption")) {
            digestAlg = "MD2";

        } else if (sigAlg.getAlgorithm().equals("MD5withRSAEncryption")) {
            digestAlg = "MD5";

        } else if (sigAlg.getAlgorithm().equals("SHA1withRSAEncryption")) {
            digestAlg = "SHA1";

        } else if (sigAlg.getAlgorithm().equals("SHA256withRSAEncryption")) {
            digestAlg = "SHA256";

        } else if (sigAlg.getAlgorithm().equals("SHA1withDSA")) {
            digestAlg = "SHA1";

        } else {
            StringBuffer s = new StringBuffer("签名操作失败");
            s.append(" ");
            s.append("本操作不支持此种机制类型");
            s.append(" ");
            s.append(sigAlg.getAlgorithm());
            throw new PKIException("850205", s.toString());
        }

        return digestAlg;
    }

    /**
     * Turns the digest name into the digest algorithm OID used in a DigestInfo. The final return
     * is the SHA1 case, reached only for the two SHA-1 algorithms because unsupported names have
     * already thrown.
     */
    private String digestAlgorithmOid(CipherSpec sigAlg) throws PKIException {
        String digestAlg = digestAlgorithmName(sigAlg);
        if (digestAlg.equals("MD2")) {
            return "1.2.840.113549.2.2";
        }
        if (digestAlg.equals("MD5")) {
            return "1.2.840.113549.2.5";
        }
        if (digestAlg.equals("SHA256")) {
            return "2.16.840.1.101.3.4.2.1";
        }
        return "1.3.14.3.2.26";
    }

    /**
     * Rebuilds a CipherSpec from a received SignerInfo. This happens only when the
     * digest-encryption OID equals the value keyOid emits for the RSA names, and only for the four
     * digest OIDs digestOid emits for MD2, MD5, SHA1 and SHA256. Any other pair, including the key
     * OID keyOid emits for SHA1withDSA, yields null, and both verification helpers then return
     * false.
     */
    private CipherSpec resolveSignatureAlgorithm(SignerInfo signerInfo) {
        String digestAlg = signerInfo.getDigestAlgorithm()
                .getObjectId().getId();

        if (signerInfo.getDigestEncryptionAlgorithm().getObjectId()
                .getId().equals("1.2.840.113549.1.1.1")) {

            if (digestAlg.equals("1.2.840.113549.2.2")) {
                return new CipherSpec("MD2withRSAEncryption");
            }

            if (digestAlg.equals("1.2.840.113549.2.5")) {
                return new CipherSpec("MD5withRSAEncryption");
            }

            if (digestAlg.equals("1.3.14.3.2.26")) {
                return new CipherSpec("SHA1withRSAEncryption");
            }

            if (digestAlg.equals("2.16.840.1.101.3.4.2.1")) {
                return new CipherSpec("SHA256withRSAEncryption");
            }
        }

        return null;
    }

    /**
     * Digests the stream with the algorithm named by sigAlg, using the MessageDigest provider
     * registered as BC. It then takes one of two paths, depending on whether signed attributes are
     * present. The stream is read to the end and closed. Failures are thrown as PKIException, not
     * returned as false.
     */
    private boolean verifyStreamSignature(PublicKey certificate, AttributeTable signedAttributes, CipherSpec sigAlg, Asn1Set signedAttributesSet, InputStream src, byte[] signatureContent) throws PKIException {
        if (sigAlg == null) {
            return false;
        }
        MessageDigest md;

        byte[] oridata;

        AsymmetricKey publicKey = null;

        PKIException ex;
        try {
            publicKey = CryptoUtils.toAsymmetricKey(certificate);
        } catch (PKIException ex2) {
            throw ex2;

        }

        try {
            // An unsupported digest name or an unavailable provider ends as a PKIException.
            md = MessageDigest.getInstance(digestAlgorithmName(sigAlg), "BC");
        } catch (Exception ex2) {

            try {
                throw new PKIException("验证数字签名失败，不支持的文摘算法：" + ex2.getMessage());
            } catch (PKIException ex1) {
                ex = ex1;
                throw ex;
            }
        }

        try {
            byte[] buf = new byte[2048];
            int len;
            try {
                while ((len = src.read(buf)) > 0) {
                    md.update(buf, 0, len);
                }
                oridata = md.digest();

                src.close();
            } catch (IOException ex2) {
                throw new PKIException("验证数字签名失败，对原文做文摘错误：" + ex2.getMessage());

            }

            byte[] pdata;

            // Without signed attributes the signature is the RSA-encrypted DigestInfo of the content
            if (signedAttributes == null) {
                // The signature is decrypted with the public key using RSA with PKCS#1 padding.
                // The result is compared byte for byte with the DER DigestInfo built from the
                // digest OID, a NULL parameter and the computed digest, so this path handles only
                // RSA keys.
                AsnOid x = new AsnOid(digestAlgorithmOid(sigAlg));

                AlgorithmIdentifier digestAlgId = new AlgorithmIdentifier(x, new AsnNull());
                pdata = CryptoUtils.encodeDer(new DigestInfo(digestAlgId, oridata));

                return MessageDigest.isEqual(
                        this.provider.decrypt(
                                new CipherSpec("RSA/ECB/PKCS1PADDING"), publicKey, signatureContent),
                        pdata);
            }

            // With signed attributes, both message-digest and content-type must be present; a
            // missing one returns false rather than throwing.
            Attribute digestAttr = signedAttributes.get(CmsAttributes.MESSAGE_DIGEST);

            Attribute contentTypeAttr = signedAttributes.get(CmsAttributes.CONTENT_TYPE);

            if (digestAttr == null) {
                return false;
            }
            if (contentTypeAttr == null) {
                return false;
            }
            // The stored message digest must equal the digest just computed over the content. Only
            // the first attribute value is compared.
            if (!MessageDigest.isEqual(oridata, ((Asn1Parameters)digestAttr.getAttrValues().getObjectAt(0)).getOctets())) {

                return false;
            }
            // The content-type attribute must equal the encapsulated content type of the current
            // SignedData.
            if (!((AsnOid)contentTypeAttr.getAttrValues()
                    .getObjectAt(0))
                    .equals(this.contentInfo.getEncapContentInfo()
                            .getContentType())) {

                return false;
            }

            // The signature is checked over the DER encoding of the received signed-attribute set,
            // the same bytes buildSignerInfo signs. The parsed AttributeTable serves only for
            // lookups.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            DerOutputStream dOut = new DerOutputStream(bOut);
            try {
                dOut.writeObject(signedAttributesSet);
                pdata = bOut.toByteArray();

                dOut.flush();
                dOut.close();
                bOut.flush();
                bOut.close();
            } catch (IOException ex2) {
                throw new PKIException("验证数字签名失败，序列化签名属性错误：" + ex2.getMessage());
            }

            return this.provider.verifySign(sigAlg, publicKey, pdata, signatureContent);
        } catch (PKIException ex2) {

            ex = ex2;

            throw ex;

        }

    }

    /**
     * Byte-array counterpart of verifyStreamSignature that returns false on every failure. A null
     * source falls back first to the cached content and then to getContent, which extracts the
     * encapsulated content. Detached signed data checked without a source therefore yields false.
     */
    private boolean verifyBytesSignature(PublicKey certificate, AttributeTable signedAttributes, CipherSpec sigAlg, Asn1Set signedAttributesSet, byte[] source, byte[] signatureContent) {
        byte[] oridata;

        if (source == null) {
            source = this.content;
            if (source == null) {
                try {
                    source = getContent();
                } catch (PKIException ex) {
                    return false;
                }
            }

            if (source == null) {
                return false;
            }
        }

        if (sigAlg == null) {
            return false;
        }
        try {
            AsymmetricKey publicKey = CryptoUtils.toAsymmetricKey(certificate);

            // Without signed attributes the device verifies the signature directly over the
            // content. The stream path instead decrypts and compares a DigestInfo.
            if (signedAttributes == null) {
                oridata = source;
                try {
                    return this.provider.verifySign(sigAlg, publicKey, oridata, signatureContent);
                } catch (PKIException ex) {
                    return false;
                }

            }

            // The digest here comes from the CryptoDevice rather than MessageDigest. The attribute
            // checks that follow are the same as on the stream path.
            oridata = this.provider.digest(new CipherSpec(digestAlgorithmName(sigAlg)), source);
            byte[] pdata;

            Attribute digestAttr = signedAttributes.get(CmsAttributes.MESSAGE_DIGEST);

            Attribute contentTypeAttr = signedAttributes.get(CmsAttributes.CONTENT_TYPE);

            if (digestAttr == null) {
                return false;
            }
            if (contentTypeAttr == null) {
                return false;
            }
            if (!MessageDigest.isEqual(oridata, ((Asn1Parameters)digestAttr.getAttrValues().getObjectAt(0)).getOctets())) {

                return false;
            }
            if (!((AsnOid)contentTypeAttr.getAttrValues()
                    .getObjectAt(0))
                    .equals(this.contentInfo.getEncapContentInfo()
                            .getContentType())) {

                return false;
            }

            // The signed bytes are the DER encoding of the received attribute set.
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            DerOutputStream dOut = new DerOutputStream(bOut);
            dOut.writeObject(signedAttributesSet);
            pdata = bOut.toByteArray();

            dOut.flush();
            dOut.close();
            bOut.flush();
            bOut.close();

            return this.provider.verifySign(sigAlg, publicKey, pdata, signatureContent);
        } catch (PKIException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }

    }

    /**
     * Demonstration entry point. It registers and opens a crypto device session under a fixed
     * name, loads an encoded signed-data file, and prints the subject DN of the signer found for a
     * second file's content. Any exception is printed rather than propagated.
     */
    public static void main(String[] args) {
        try {
            CryptoDeviceManager cmng = CryptoDeviceManager.getInstance();

            cmng.registerDevice("JSOFT_LIB", null);

            CryptoDevice cd = cmng.getSession("JSOFT_LIB");

            byte[] allBytes = "test".getBytes();
            byte[] tmpBytes = "test".getBytes();

            try {
                Arrays.equals(allBytes, tmpBytes);

            } catch (Exception e) {}

            CmsSignedData sd = new CmsSignedData(cd);

            sd.loadFromFile("d:/gw/files/300Ms");

            Certificate2 cert = sd.findSigner(new FileInputStream("d:/gw/files/测试300M8.enc"));

            String info = cert.getSubjectDn();

            System.out.println("cert info : " + info);
        } catch (Exception ex) {
            System.out.println("ex: " + ex.toString());
        }
    }

    /**
     * Checks every SignerInfo against certificates the caller supplies in maps, instead of
     * embedded ones. For a key-identifier signer, the Base64 text of the key identifier is looked
     * up in signerHash to get a certificate id, which is then looked up in certMap. For
     * issuer-and-serial signers, certMap is keyed by the issuer name string followed by the
     * decimal serial, so issuer text CN=Test with serial 17 gives CN=Test17. A missing certificate
     * or a failed signature returns false; an empty signer set returns true.
     */
    public boolean verifyAllSigners(byte[] source, Map signerHash, Map certMap, boolean checktime) {
        Asn1Set signerInfos = this.contentInfo.getSignerInfos();

        for (int i = 0; i < signerInfos.size(); i++) {
            SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));

            SignerIdentifier signId = signerInfo.getSignerIdentifier();

            Certificate2 cert = null;

            if (signId.isTagged()) {
                byte[] signerKeyId = Base64Util.encode(SubjectKeyIdentifier.getInstance(signId.getIdentifier()).getKeyIdentifier());

                String certId = (String)signerHash.get(new String(signerKeyId));

                cert = (Certificate2) certMap.get(certId);
            } else {

                IssuerAndSerialNumber isuser = IssuerAndSerialNumber.getInstance(signId.getIdentifier());
                cert = (Certificate2) certMap.get(isuser.getName()
                        .toString() + isuser.getSerialNumber()
                        .getValue()
                        .toString());
            }

            if (cert == null) {
                return false;
            }
            X509Certificate xcert;

            try {
                // The Certificate2 is re-parsed into a JDK X509Certificate through its encoding,
                // because verification needs its validity check and PublicKey.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

                xcert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(cert.getEncoded()));


                if (!this.verifyDigestSignature(source, xcert, signerInfo, checktime)) {
                    return false;
                }
            } catch (CertificateException ex) {
                return false;
            } catch (PKIException ex) {
                return false;
            }
        }
        return true;
    }

    /**
     * Converts the given certificates to X509Certificate, skipping null entries, and requires
     * every signer to verify against one of them. A null source makes the check use the
     * structure's own content.
     */
    public boolean verifyCertArray(byte[] source, Certificate2 certArray[]) {
        ArrayList certChain = new ArrayList();

        CertificateFactory certFactory = null;
        X509Certificate cert = null;
        try {
            certFactory = CertificateFactory.getInstance("X.509");

            for (int i = 0; i < certArray.length; i++) {
                if (certArray[i] != null) {
                    cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certArray[i].getEncoded()));


                    certChain.add(cert);
                }
            }
        } catch (PKIException ex) {
            return false;
        } catch (CertificateException ex) {
            return false;
        }

        return this.verifyWithCertList(source, certChain);
    }

    /**
     * Verifies against caller certificates, using only the encapsulated content.
     */
    public boolean verifyCertificates(Certificate2 certArray[]) {
        return verifyCertArray(null, certArray);
    }

    /**
     * Stored CRLs reach the output only on the next buildSignedData.
     */
    public void addCrl(X509Crl crl) throws PKIException {
        this.crls.add(CryptoUtils.toCrlEntry(crl.getCrlStructure()));
    }

    /**
     * Stored certificates reach the output only on the next buildSignedData.
     */
    public void addCertificate(Certificate2 cert) throws PKIException {
        this.certificates.add(CryptoUtils.toCertificateEntry(cert.getCertStructure()));
    }

    /**
     * Adds a signer without caller attributes. Whether default signed attributes are produced for
     * it depends on the flag buildSignedData passes to buildSignerInfo.
     */
    public void addSigner(AsymmetricKey privateKey, Certificate2 cert, CipherSpec sigAlg) {
        this.signers.add(new SignerEntry(this.provider, privateKey, cert, sigAlg));
    }

    /**
     * Caller signed attributes are merged with generated content-type, signing-time and
     * message-digest values in buildSignerInfo. Unsigned attributes are copied as given.
     */
    public void addSignerWithAttributes(AsymmetricKey privateKey, Certificate2 cert, CipherSpec sigAlg, AttributeTable signedAttributes, AttributeTable unsignedAttributes) {
        this.signers.add(new SignerEntry(this.provider, privateKey, cert, sigAlg, signedAttributes, unsignedAttributes));
    }

    /**
     * Argument order matters. buildSignedData receives true as its fourth parameter, so signers
     * without attributes get default signed attributes. This method's containSource becomes the
     * fifth parameter, which selects the signer identifier form.
     */
    public void signContent(String contentType, byte[] content, boolean sigWithCert, boolean containSource) throws PKIException, IOException {
        buildSignedData(contentType, content, sigWithCert, true, containSource);
    }

    /**
     * Does nothing when both content and contentInfo are already set, so after a build, or after
     * getContent on a loaded structure, later calls are ignored. Otherwise each SignerEntry adds a
     * digest identifier and a SignerInfo. sigWithCert decides whether the content is embedded.
     * containSource goes to buildSignerInfo, where it controls default signed attributes. withCert
     * selects issuer-and-serial or key-identifier signer identification.
     */
    public void buildSignedData(String contentType, byte[] content, boolean sigWithCert, boolean containSource, boolean withCert) throws PKIException, IOException {
        if ((this.content != null) &&
                (this.contentInfo != null)) {
            return;
        }

        Asn1ElementList digestAlgorithms = new Asn1ElementList();

        Asn1ElementList signerInfos = new Asn1ElementList();

        AsnOid oid = new AsnOid(contentType);
        Iterator iterator;
        for (iterator = this.signers.iterator(); iterator.hasNext(); ) {
            SignerEntry aSigner = (SignerEntry) iterator.next();

            // One entry is added per signer, in signer order, alongside that signer's SignerInfo.
            digestAlgorithms.add(new AlgorithmIdentifier(new AsnOid(aSigner.digestOid()),
                    new AsnNull()));


            signerInfos.add(aSigner.buildSignerInfo(oid, content, containSource, withCert));
        }

        // Digest identifiers, signer infos, certificates and CRLs are each wrapped as DER sets.
        DerSet digestAlgs = new DerSet(digestAlgorithms);

        DerSet signerInfoSet = new DerSet(signerInfos);

        DerSet certs = new DerSet(this.certificates);

        DerSet crls = new DerSet(this.crls);

        ContentInfo contentInfoOut;
        // With sigWithCert the content is embedded as a constructed octet string. Otherwise the
        // encapsulated content is left empty, and verifiers must supply the content themselves.
        if (sigWithCert) {
            ByteArrayOutputStream builder = new ByteArrayOutputStream();
            builder.write(content);
            ConstructedOctetString ostr = new ConstructedOctetString(builder.toByteArray());

            contentInfoOut = new ContentInfo(oid, ostr);

            builder.flush();
            builder.close();
        } else {
            contentInfoOut = new ContentInfo(oid, null);
        }

        this.contentInfo = new SignedData(digestAlgs, contentInfoOut, certs, crls, signerInfoSet);

        // Caching the content makes getContent return these bytes and makes the early return above
        // apply to later calls.
        this.content = content;
    }

    /**
     * Signs with the PKCS data content type through signContent. flag decides whether the content
     * is embedded.
     */
    public void signDefault(byte[] content, boolean flag, boolean containSource) throws PKIException, IOException {
        signContent(PkcsObjectIdentifiers.DATA.getId(), content, flag, containSource);
    }

    /**
     * Uses the data content type and passes all three options straight to buildSignedData.
     */
    public void signWithOid(byte[] content, boolean sigWithCert, boolean containSource, boolean withCert) throws PKIException, IOException {
        buildSignedData(PkcsObjectIdentifiers.DATA.getId(), content, sigWithCert, containSource, withCert);
    }

    /**
     * Returns the live SignedData, or null before anything is built or loaded.
     */
    public SignedData getContentInfo() throws PKIException {
        return this.contentInfo;
    }

    /**
     * Wraps the SignedData in an outer ContentInfo tagged as signed data and serialises it with
     * Asn1OutputStream. Returns null when nothing has been built or loaded.
     */
    public byte[] encode() throws PKIException, IOException {
        ContentInfo sd;

        if (this.contentInfo == null) {
            return null;
        }

        sd = new ContentInfo(PkcsObjectIdentifiers.SIGNED_DATA,
                this.contentInfo);

        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        Asn1OutputStream out = new Asn1OutputStream(bOut);

        out.writeObject(sd);
        byte[] result = bOut.toByteArray();

        out.flush();
        out.close();
        bOut.flush();
        bOut.close();

        return result;
    }

    /**
     * Writes the encode output to the file, replacing its contents.
     */
    public void writeToFile(String filePath) throws PKIException, IOException {
        OutputStream out = new FileOutputStream(filePath);

        out.write(encode());

        out.flush();
        out.close();
    }

    public InputStream toInputStream() throws PKIException, IOException {
        return new ByteArrayInputStream(encode());
    }

    /**
     * Returns the cached content, or on first use extracts it from the encapsulated content and
     * caches it. Returns null only when neither field is set.
     */
    public byte[] getContent() throws PKIException {
        ContentInfo signedContent;
        if ((this.content == null) && (this.contentInfo == null)) {
            return null;
        }

        if (this.content == null) {
            if (this.contentInfo != null) {
                signedContent = this.contentInfo.getEncapContentInfo();

                // Plain data content is stored as an octet string, anything else is DER-encoded
                if ((signedContent.getContentType().equals(PkcsObjectIdentifiers.DATA)) ||
                        (signedContent.getContentType().equals(PkcsObjectIdentifiers.RAW_DATA))) {

                    // Detached data content has nothing to extract, so an error is raised here
                    // instead of returning null.
                    if (signedContent.getContent() == null) {
                        throw new PKIException("850604", "解析PKCS7签名数据包失败 解析PKCS7签名数据包失败", new Exception("no sourceData to be verify."));
                    }

                    // For data content, the octet string's bytes are the content itself.
                    this.content = ((Asn1Parameters)signedContent.getContent()).getOctets();
                } else {
                    // Other content types are kept as their DER encoding.
                    this.content = toDerBytes(signedContent.getContent());
                }
            }

        }

        return this.content;
    }

    /**
     * Clearing content forces getContent and verifyBytesSignature to extract again from the new
     * structure, and lets buildSignedData run again.
     */
    public void setContentInfo(SignedData contentInfo) throws PKIException {
        this.contentInfo = contentInfo;
        this.content = null;
    }

    /**
     * Parses one ASN.1 object as an outer ContentInfo and takes its content as SignedData. Both
     * streams are closed and the cached content is cleared. Any failure, including a malformed
     * structure, becomes a PKIException.
     */
    public void load(InputStream is) throws PKIException {

        Asn1InputStream sp = new Asn1InputStream(is);
        try {
            ContentInfo contentInfo = ContentInfo.getInstance(sp.readObject());

            this.contentInfo = SignedData.getInstance(contentInfo.getContent());

            is.close();
            sp.close();

            this.content = null;

        } catch (Exception e) {
            throw new PKIException("850604", "解析PKCS7签名数据包失败", e);

        }

    }

    /**
     * Reads the file into a buffer sized by available() with a single read. It then hands the
     * buffer to parseBytes, so both Base64 and binary files are accepted.
     */
    public void loadFromFile(String filePath) throws PKIException {
        byte[] buffer;
        try {
            FileInputStream f = new FileInputStream(filePath);

            buffer = new byte[f.available()];

            f.read(buffer);
            f.close();
        } catch (Exception e) {
            throw new PKIException("850604", "解析PKCS7签名数据包失败", e);
        }

        parseBytes(buffer);
    }

    /**
     * Input that CryptoUtils recognises as Base64 is filtered and decoded first; anything else is
     * treated as binary.
     */
    public void parseBytes(byte[] bytes) throws PKIException {
        byte[] data;
        if (CryptoUtils.isBase64(bytes)) {
            byte[] bs = CryptoUtils.filterBase64(bytes);
            data = Base64Util.decode(bs);
        } else {
            data = bytes;
        }
        load(new ByteArrayInputStream(data));
    }

    /**
     * Builds the candidate list from the certificates embedded in the SignedData, then delegates
     * to findSignerCertificate. With no embedded certificates the list is empty and null is
     * returned.
     */
    public Certificate2 findSigner(InputStream src) throws PKIException {
        ArrayList certChain = new ArrayList();

        Enumeration enu = null;
        Object obj;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Asn1OutputStream dout = new Asn1OutputStream(b);


        Asn1Set certificates = this.contentInfo.getCertificates();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            if (certificates != null) {
                enu = certificates.getObjects();

                while (enu.hasMoreElements()) {
                    obj = enu.nextElement();

                    // Each entry is re-encoded and parsed by the JDK factory. The buffer is reset
                    // after each one, so it holds exactly one certificate at a time.
                    dout.writeObject(obj);

                    X509Certificate certCandidate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(b.toByteArray()));


                    certChain.add(certCandidate);

                    b.reset();
                }
            }

            dout.flush();
            dout.close();
            b.flush();
            b.close();
        } catch (IOException ex) {
            throw new PKIException("验证数字签名失败，取签名者证书错误：" + ex.getMessage());
        } catch (CertificateException ex) {
            throw new PKIException("验证数字签名失败，取签名者证书错误：" + ex.getMessage());

        }

        return findSignerCertificate(src, certChain);
    }

    /**
     * Verifies every signer against the embedded certificates and the embedded content.
     */
    public boolean verify() {
        return verifyWithContent(null);
    }

    /**
     * Extracts certificates the same way as findSigner, but errors become false and every signer
     * must verify through verifyWithCertList. A null source means the encapsulated content is
     * used.
     */
    public boolean verifyWithContent(byte[] source) {
        ArrayList certChain = new ArrayList();

        Enumeration enu = null;
        Object obj;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Asn1OutputStream dout = new Asn1OutputStream(b);


        Asn1Set certificates = this.contentInfo.getCertificates();
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            if (certificates != null) {
                enu = certificates.getObjects();

                while (enu.hasMoreElements()) {
                    obj = enu.nextElement();

                    dout.writeObject(obj);

                    X509Certificate certCandidate = (X509Certificate) cf.generateCertificate(new ByteArrayInputStream(b.toByteArray()));


                    certChain.add(certCandidate);

                    b.reset();
                }
            }

            dout.flush();
            dout.close();
            b.flush();
            b.close();
        } catch (IOException ex) {
            return false;
        } catch (CertificateException ex) {
            return false;
        }

        return verifyWithCertList(source, certChain);
    }

    /**
     * Checks one given SignerInfo against one caller certificate, with the signing-time check on.
     */
    public boolean verifyCertificate(byte[] sourceData, Certificate2 signCert, SignerInfo signerInfo) {
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");

            X509Certificate xcert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signCert.getEncoded()));


            return verifyDigestSignature(sourceData, xcert, signerInfo, true);
        } catch (CertificateException ex) {
            return false;
        } catch (PKIException ex) {
            return false;
        }
    }

    /**
     * Holds what one signer contributes and turns it into a SignerInfo. The name-to-identifier
     * tables below must agree with digestAlgorithmName, digestAlgorithmOid and
     * resolveSignatureAlgorithm in the outer class, or signatures produced here will not resolve
     * during verification.
     */
    private class SignerEntry {
        AsymmetricKey privateKey = null;
        Certificate2 certificate = null;

        CipherSpec signatureAlgorithm = null;

        AttributeTable signedAttributes = null;

        AttributeTable unsignedAttributes = null;

        CryptoDevice provider = null;

        SignerEntry(CryptoDevice provider, AsymmetricKey privateKey, Certificate2 certificate, CipherSpec sigAlg) {
            this.provider = provider;
            this.privateKey = privateKey;
            this.certificate = certificate;
            this.signatureAlgorithm = sigAlg;
        }

        SignerEntry(CryptoDevice provider, AsymmetricKey privateKey, Certificate2 certificate, CipherSpec sigAlg, AttributeTable signedAttributes, AttributeTable unsignedAttributes) {
            this.provider = provider;
            this.privateKey = privateKey;
            this.certificate = certificate;
            this.signatureAlgorithm = sigAlg;
            this.signedAttributes = signedAttributes;
            this.unsignedAttributes = unsignedAttributes;
        }

        /**
         * Same mapping as the outer digestAlgorithmName: the five supported names give a JCA
         * digest name, and any other name throws.
         */
        String digestName() throws PKIException {
            String digestAlg = "SHA1";

            if (this.signatureAlgorithm.getAlgorithm().equals("MD2withRSAEncryption")) {
                digestAlg = "MD2";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("MD5withRSAEncryption")) {
                digestAlg = "MD5";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withRSAEncryption")) {
                digestAlg = "SHA1";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA256withRSAEncryption")) {
                digestAlg = "SHA256";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withDSA")) {
                digestAlg = "SHA1";

            } else {
                StringBuffer s = new StringBuffer("签名操作失败");
                s.append(" ");
                s.append("本操作不支持此种机制类型");
                s.append(" ");
                s.append(this.signatureAlgorithm.getAlgorithm());
                throw new PKIException("850205", s.toString());
            }

            return digestAlg;
        }

        /**
         * Digest OID for the signer's algorithm; both SHA-1 names give the same value. Unsupported
         * names throw instead of falling back to the initial value.
         */
        String digestOid() throws PKIException {
            String digestOid = "1.3.14.3.2.26";

            if (this.signatureAlgorithm.getAlgorithm().equals("MD2withRSAEncryption")) {
                digestOid = "1.2.840.113549.2.2";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("MD5withRSAEncryption")) {
                digestOid = "1.2.840.113549.2.5";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withRSAEncryption")) {
                digestOid = "1.3.14.3.2.26";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA256withRSAEncryption")) {
                digestOid = "2.16.840.1.101.3.4.2.1";

            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withDSA")) {
                digestOid = "1.3.14.3.2.26";

            } else {
                StringBuffer s = new StringBuffer("签名操作失败");
                s.append(" ");
                s.append("本操作不支持此种机制类型");
                s.append(" ");
                s.append(this.signatureAlgorithm.getAlgorithm());
                throw new PKIException("850205", s.toString());
            }

            return digestOid;
        }

        /**
         * Key algorithm for the signature name: DSA only for SHA1withDSA and RSA for the four RSA
         * names. Anything else throws.
         */
        String keyAlgorithmName() throws PKIException {
            String sigAlg = "RSA";

            if (this.signatureAlgorithm.getAlgorithm().equals("MD2withRSAEncryption")) {
                sigAlg = "RSA";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("MD5withRSAEncryption")) {
                sigAlg = "RSA";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withRSAEncryption")) {
                sigAlg = "RSA";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA256withRSAEncryption")) {
                sigAlg = "RSA";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withDSA")) {
                sigAlg = "DSA";
            } else {
                StringBuffer s = new StringBuffer("签名操作失败");

                s.append(" ");
                s.append("本操作不支持此种机制类型");
                s.append(" ");
                s.append(this.signatureAlgorithm.getAlgorithm());
                throw new PKIException("850205", s.toString());
            }

            return sigAlg;
        }

        /**
         * OID for the signature algorithm identifier. The four RSA names share one value and
         * SHA1withDSA has its own, which buildSignerInfo checks to decide on parameters.
         */
        String keyOid() throws PKIException {
            String sigAlg = "1.2.840.113549.1.1.1";

            if (this.signatureAlgorithm.getAlgorithm().equals("MD2withRSAEncryption")) {

                sigAlg = "1.2.840.113549.1.1.1";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("MD5withRSAEncryption")) {

                sigAlg = "1.2.840.113549.1.1.1";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withRSAEncryption")) {

                sigAlg = "1.2.840.113549.1.1.1";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA256withRSAEncryption")) {

                sigAlg = "1.2.840.113549.1.1.1";
            } else if (this.signatureAlgorithm.getAlgorithm().equals("SHA1withDSA")) {

                sigAlg = "1.2.840.10040.4.3";
            } else {
                StringBuffer s = new StringBuffer("签名操作失败");

                s.append(" ");
                s.append("本操作不支持此种机制类型");
                s.append(" ");
                s.append(this.signatureAlgorithm.getAlgorithm());
                throw new PKIException("850205", s.toString());
            }

            return sigAlg;
        }

        Certificate2 getCertificate() {
            return this.certificate;
        }

        AsymmetricKey getPrivateKey() {
            return this.privateKey;
        }

        CipherSpec getSignatureAlgorithm() {
            return this.signatureAlgorithm;
        }

        AttributeTable getSignedAttributes() {
            return this.signedAttributes;
        }

        AttributeTable getUnsignedAttributes() {
            return this.unsignedAttributes;
        }

        /**
         * Produces one SignerInfo: digests the content, assembles the signed and unsigned
         * attribute sets, signs, and identifies the signer. The third argument decides whether a
         * signer without caller attributes gets the three default signed attributes. The fourth
         * selects issuer-and-serial or subject key identifier.
         */
        SignerInfo buildSignerInfo(AsnOid contentType, byte[] content, boolean sigWithCert, boolean withCert) throws PKIException, IOException {
            AlgorithmIdentifier digAlgId = new AlgorithmIdentifier(new AsnOid(digestOid()),
                    new AsnNull());

            AlgorithmIdentifier sigAlgId;
            // The DSA identifier is written without parameters, the RSA ones with an explicit
            // NULL.
            if (keyOid().equals("1.2.840.10040.4.3")) {
                sigAlgId = new AlgorithmIdentifier(new AsnOid(keyOid()));

            } else {

                sigAlgId = new AlgorithmIdentifier(new AsnOid(keyOid()),
                        new AsnNull());
            }

            // The digest is used only in the message-digest attribute. When no signed attributes
            // are built, the content itself is signed.
            byte[] digest = this.provider.digest(new CipherSpec(digestName()), content);

            DerSet signedStr = null;

            AttributeTable signedAttributes = getSignedAttributes();

            Hashtable table;
            Asn1ElementCollector v;

            if (signedAttributes != null) {
                Iterator it = null;
                v = new Asn1ElementList();

                // Caller content-type and signing-time values take precedence over generated ones.
                // The message-digest value is always the freshly computed one, so it always
                // matches the content being signed.
                if (signedAttributes.get(CmsAttributes.CONTENT_TYPE) == null) {
                    v.add(new Attribute(CmsAttributes.CONTENT_TYPE, new DerSet(contentType)));

                } else {
                    v.add(signedAttributes.get(CmsAttributes.CONTENT_TYPE));
                }

                if (signedAttributes.get(CmsAttributes.SIGNING_TIME) == null) {
                    v.add(new Attribute(CmsAttributes.SIGNING_TIME, new DerSet(new Time(new java.util.Date()))));

                } else {
                    v.add(signedAttributes.get(CmsAttributes.SIGNING_TIME));
                }

                v.add(new Attribute(CmsAttributes.MESSAGE_DIGEST, new DerSet(new AsnOctetString(digest))));

                // The three handled types are removed, so each remaining caller attribute is
                // appended once, after content type, signing time and message digest.
                table = signedAttributes.toHashtable();

                table.remove(CmsAttributes.CONTENT_TYPE);
                table.remove(CmsAttributes.SIGNING_TIME);

                table.remove(CmsAttributes.MESSAGE_DIGEST);

                it = table.values().iterator();
                while (it.hasNext()) {
                    Attribute attr = Attribute.getInstance(it.next());

                    v.add(attr);
                }
                signedStr = new DerSet(v);
            } else if (sigWithCert) {
                v = new Asn1ElementList();

                v.add(new Attribute(CmsAttributes.CONTENT_TYPE, new DerSet(contentType)));

                v.add(new Attribute(CmsAttributes.SIGNING_TIME, new DerSet(new UtcTime(new java.util.Date()))));

                v.add(new Attribute(CmsAttributes.MESSAGE_DIGEST, new DerSet(new AsnOctetString(digest))));

                signedStr = new DerSet(v);
            }

            DerSet unsignedStr = null;

            AttributeTable unsignedAttributes = getUnsignedAttributes();

            // Unsigned attributes are copied without any additions and are not covered by the
            // signature.
            if (unsignedAttributes != null) {
                Iterator it = unsignedAttributes.toHashtable().values().iterator();

                v = new Asn1ElementList();
                while (it.hasNext()) {
                    Attribute attr = Attribute.getInstance(it.next());

                    v.add(attr);
                }
                unsignedStr = new DerSet(v);
            }

            // The signature covers the encoded signed attributes, or the raw content if there are none
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();

            // This choice must match verification, which re-encodes the received attribute set
            // with DER, or uses the content directly when there are no signed attributes.
            if (signedStr != null) {
                DerOutputStream dOut = new DerOutputStream(bOut);
                dOut.writeObject(signedStr);

                dOut.flush();
                dOut.close();
            } else {
                bOut.write(content);
            }
            // The device signs with the signer's algorithm and private key, and the resulting
            // bytes become the encrypted digest field.
            AsnOctetString result = new AsnOctetString(this.provider.sign(getSignatureAlgorithm(), getPrivateKey(), bOut.toByteArray()));

            // The certificate is parsed from its DER encoding to read its issuer and serial
            // number.
            ByteArrayInputStream certBais = new ByteArrayInputStream(this.certificate.getDerEncoded());

            Asn1InputStream sp = new Asn1InputStream(certBais);
            CertificateStructure xcert = CertificateStructure.getInstance(sp.readObject());

            SignerInfo signerinfo;

            // Identify the signer by issuer and serial number, or else by subject key identifier
            if (withCert) {
                IssuerAndSerialNumber isuser = new IssuerAndSerialNumber(xcert.getIssuer(),
                        xcert.getSerialNumber()
                                .getValue());

                SignerIdentifier signerid = new SignerIdentifier(isuser);

                signerinfo = new SignerInfo(signerid, digAlgId, signedStr, sigAlgId, result, unsignedStr);
            } else {
                // SubjectKeyIdentifier computes the identifier from the public key info. The
                // selectors and verifyAllSigners look a signer up by this value.
                SubjectPublicKeyInfo capi_keyid = this.certificate.getCertStructure().getSubjectPublicKeyInfo();

                SubjectKeyIdentifier keyid1 = new SubjectKeyIdentifier(capi_keyid);

                Asn1Parameters i_keyidopp = (Asn1Parameters) keyid1.toAsn1Object();

                SignerIdentifier signerid = new SignerIdentifier(i_keyidopp);

                signerinfo = new SignerInfo(signerid, digAlgId, signedStr, sigAlgId, result, unsignedStr);
            }

            bOut.flush();
            bOut.close();
            sp.close();
            certBais.close();

            return signerinfo;
        }
    }

    // Certificate selector that compares by serial number, issuer and subject key identifier
    private class MatchingCertSelector extends X509CertSelector {
        /**
         * Equal when o's serial and issuer, where o has them, match this selector's. When this
         * selector has a subject key identifier, o must hold the same bytes. Criteria that o lacks
         * are not compared.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof MatchingCertSelector)) {
                return false;
            }
            X509CertSelector cS = (MatchingCertSelector) o;

            if ((cS.getSerialNumber() != null) &&
                    (!cS.getSerialNumber().equals(getSerialNumber()))) {
                return false;
            }

            if ((cS.getIssuerAsString() != null) &&
                    (!cS.getIssuerAsString().equals(getIssuerAsString()))) {
                return false;
            }

            byte[] sKi = getSubjectKeyIdentifier();
            if (sKi != null) {
                byte[] cSsKi = cS.getSubjectKeyIdentifier();
                return (cSsKi != null) && (java.util.Arrays.equals(sKi, cSsKi));
            }

            return true;
        }

        /**
         * Combines serial, issuer text and key identifier bytes with XOR. Each byte is shifted by
         * its index modulo 4, so bytes 0x01, 0x02 contribute 1 and 2<<1 = 4, and 5 is XORed in. A
         * fifth byte is shifted by 0 again.
         */
        @Override
        public int hashCode() {
            int hc = 0;
            if (getSerialNumber() != null) {
                hc = getSerialNumber().hashCode();
            }
            if (getIssuerAsString() != null) {
                hc ^= getIssuerAsString().hashCode();
            }
            byte[] sKi = getSubjectKeyIdentifier();
            if (sKi != null) {
                for (int i = 0; i != sKi.length; i++) {
                    hc ^= (sKi[i] & 0xFF) << i % 4;
                }
            }
            return hc;
        }
    }
}
