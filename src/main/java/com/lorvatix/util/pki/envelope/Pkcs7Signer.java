/*
 * Builds and checks PKCS#7 SignedData messages, and hands every hash, sign, verify and raw RSA or
 * EC operation to the CryptoDevice given to the constructor. The signing methods (sign,
 * signStream, signHash, signWithAttributes) build a new SignedData from the signer's certificate
 * chain and return its DER encoding without a ContentInfo wrapper; toContentInfo adds that
 * wrapper. The load methods parse a ContentInfo-wrapped message into the shared signedData field.
 * Every verify, getter and co-sign method reads that field, so a load method or setSignedData must
 * run first. The co-sign methods append a signer to the loaded structure in place, and checking
 * signed attributes records the custom marker text that getCustomData returns.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.Asn1Set;
import com.lorvatix.util.pki.asn1.Asn1ImplicitSet;
import com.lorvatix.util.pki.asn1.Asn1TaggedContent;
import com.lorvatix.util.pki.asn1.OctetStringValue;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.Asn1Encodable;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1StreamParser;
import com.lorvatix.util.pki.asn1.ec.EcOids;
import com.lorvatix.util.pki.asn1.pkcs.PkcsOids;
import com.lorvatix.util.pki.asn1.pkcs.message.ContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.message.IssuerAndSerial;
import com.lorvatix.util.pki.asn1.pkcs.message.SignedDataStructure;
import com.lorvatix.util.pki.asn1.pkcs.message.SignerInfo;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.CertificateElement;
import com.lorvatix.util.pki.asn1.x509.DigestInfo;
import com.lorvatix.util.pki.crl.ExtraEntry;
import com.lorvatix.util.pki.codec.Base64Util;
import custom.data.local.source.CustomDataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.Enumeration;

/**
 * Each instance carries state from one call to the next: the loaded signedData and the customData
 * from the last attribute check. One instance therefore works on one message at a time, and none
 * of its methods is synchronized.
 */
public class Pkcs7Signer {
    /**
     * Prefix that signWithAttributes puts in front of the custom attribute text.
     * verifyBytesInternal searches for the same text, written there as a literal, and strips it
     * off.
     */
    static final String MARKER = "CFCASECLD";

    /**
     * Arc shared by the PKCS#7 content types. The six constants below append .1 to .6 and pass the
     * result through AsnOid and back with getId, so DATA_OID is built from 1.2.840.113549.1.7.1
     * and ENCRYPTED_DATA_OID from 1.2.840.113549.1.7.6.
     */
    static final String PKCS7_OID = "1.2.840.113549.1.7";

    public static final String DATA_OID = new AsnOid(PKCS7_OID + ".1").getId();

    public static final String SIGNED_DATA_OID = new AsnOid(PKCS7_OID + ".2").getId();

    public static final String ENVELOPED_DATA_OID = new AsnOid(PKCS7_OID + ".3").getId();

    public static final String SIGNED_AND_ENVELOPED_OID = new AsnOid(PKCS7_OID + ".4").getId();

    public static final String DIGESTED_DATA_OID = new AsnOid(PKCS7_OID + ".5").getId();

    public static final String ENCRYPTED_DATA_OID = new AsnOid(PKCS7_OID + ".6").getId();

    /**
     * Written only as a side effect of verifyBytesInternal, when a signer carries signed
     * attributes with the custom attribute. It stays null before that, and goes back to null if
     * the attribute text lacks the marker.
     */
    private String customData = null;

    /**
     * Device that does all cryptographic work. It is never replaced after construction, and a null
     * value fails only when a sign, digest or verify call reaches it.
     */
    private CryptoDevice provider = null;

    /**
     * Parsed SignedData that the verify, getter and co-sign methods read. The load methods and
     * setSignedData replace it, and the co-sign methods change it in place.
     */
    private SignedDataStructure signedData = null;

    public Pkcs7Signer(CryptoDevice provider) {
        this.provider = provider;
    }

    /**
     * Collects the whole stream into memory in 4096-byte chunks until read returns -1. An empty
     * stream yields an empty array, and the stream is left open for the caller to close.
     */
    private static byte[] readAll(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while((n = is.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /**
     * Checks each signer's signature directly over the stream's bytes, with the signature spec
     * picked from the SignerInfo. Signed attributes are not consulted on this path.
     */
    private boolean verifyStreamInternal(InputStream is, Asn1Set signerInfos, Certificate2[] certChain) throws PKIException {
        try {
            // The content is buffered once because every signer below needs its own complete pass
            // over the same bytes, and the input stream can be read only once.
            byte[] streamData = readAll(is);
            boolean verified = false;
            // When no certificates are passed in, the ones embedded in the loaded message are
            // used. This makes signedData a precondition even for the ...WithSigners callers that
            // pass null.
            if(null == certChain) {
                certChain = this.getCertificates();
            }
            Enumeration e = signerInfos.getObjects();
            while(e.hasMoreElements()) {
                SignerInfo si = SignerInfo.getInstance(e.nextElement());
                // The signer certificate is found by issuer DN and serial number. If no
                // certificate matches, that signer is reported as an exception, not as a false
                // result.
                Certificate2 thisCert = this.findCertificate(certChain, si.getIssuerAndSerialNumber());
                if(thisCert == null) {
                    throw new PKIException("850649", "验证签名时，签名数据中缺少签名者证书");
                }
                // Despite its name, digestOid holds the SignerInfo's digest-encryption (key)
                // algorithm. Only RSA encryption and the EC algorithm get past this point.
                AsnOid digestOid = si.getDigestEncryptionAlgorithm().getAlgorithm();
                if(!digestOid.equals(PkcsOids.RSA_ENCRYPTION) && !digestOid.equals(EcOids.EC_ALGORITHM)) {
                    throw new PKIException("850629", "解析数字签名数据,算法不支持");
                }
                // The digest algorithm and the key algorithm together choose the spec name. For
                // example, SHA256 with RSA gives "SHA256withRSAEncryption" and SCH with EC gives
                // "SCHwithECDSA". RSA accepts MD2, MD5, SHA1 and SHA256, and EC accepts SHA1,
                // SHA256 and SCH.
                AsnOid signatureOid = si.getDigestAlgorithm().getAlgorithm();

                CipherSpec sigSpec;
                if(digestOid.equals(PkcsOids.RSA_ENCRYPTION)) {
                    if(signatureOid.equals(PkcsOids.MD2)) {
                        sigSpec = new CipherSpec("MD2withRSAEncryption");
                    } else if(signatureOid.equals(PkcsOids.MD5)) {
                        sigSpec = new CipherSpec("MD5withRSAEncryption");

                    } else if(signatureOid.equals(PkcsOids.SHA1)) {
                        sigSpec = new CipherSpec("SHA1withRSAEncryption");

                    } else if(signatureOid.equals(PkcsOids.SHA256)) {
                        sigSpec = new CipherSpec("SHA256withRSAEncryption");

                    } else {
                        throw new PKIException("850629", "解析数字签名数据,算法不支持");
                    }
                } else {
                    if(signatureOid.equals(PkcsOids.SHA1)) {
                        sigSpec = new CipherSpec("SHA1withECDSA");
                    } else if(signatureOid.equals(PkcsOids.SHA256)) {
                        sigSpec = new CipherSpec("SHA256withECDSA");
                    } else if(signatureOid.equals(PkcsOids.SCH)) {
                        sigSpec = new CipherSpec("SCHwithECDSA");
                    } else {
                        throw new PKIException("850629", "解析数字签名数据,算法不支持");
                    }
                }

                byte[] sigValue = si.getEncryptedDigest().getOctets();
                AsymmetricKey pk = thisCert.getPublicKey();
                // A new ByteArrayInputStream over the buffered bytes is built for each signer, so
                // every verification starts at byte zero.
                if(!this.provider.verifyStream(sigSpec, pk, new ByteArrayInputStream(streamData), sigValue)) {
                    return false;
                }
                // Every signer must pass: the first failure returns false at once. An empty
                // signerInfos set leaves verified false, so a message with no signers never
                // verifies.
                verified = true;
            }
            return verified;
        } catch(Exception e) {
            // Failures thrown during reading or verification come back as a PKIException with code
            // 850604, with the original failure kept as the cause.
            throw new PKIException("850604", "验证PKCS7签名失败", e);
        }
    }

    /**
     * Verifies every signer against an in-memory copy of the content. If a signer has signed
     * attributes, the signature is checked over those attributes and the content is checked
     * through their message digest. Otherwise the signature is checked over the content itself.
     */
    private boolean verifyBytesInternal(byte[] data, Asn1Set signerInfos, Certificate2[] certChain) throws PKIException {
        // Becomes true only after at least one signer has passed. An empty signer set therefore
        // returns false.
        boolean verifyOK = false;
        try {
            if(null == certChain) {
                certChain = this.getCertificates();
            }
            Enumeration e = signerInfos.getObjects();
            while(e.hasMoreElements()) {
                SignerInfo si = SignerInfo.getInstance(e.nextElement());
                Certificate2 thisCert = this.findCertificate(certChain, si.getIssuerAndSerialNumber());
                if(thisCert == null) {
                    throw new PKIException("850649", "验证签名时，签名数据中缺少签名者证书");
                }
                // As in verifyStreamInternal, this variable holds the key algorithm, and the
                // digest algorithm is read into sigAlgOid next.
                AsnOid digestOid = si.getDigestEncryptionAlgorithm().getAlgorithm();
                if(!digestOid.equals(PkcsOids.RSA_ENCRYPTION) && !digestOid.equals(EcOids.EC_ALGORITHM)) {
                    throw new PKIException("850629", "解析数字签名数据,算法不支持");
                }
                AsnOid sigAlgOid=si.getDigestAlgorithm().getAlgorithm();

                CipherSpec sigSpec;
                if(digestOid.equals(PkcsOids.RSA_ENCRYPTION)) {
                    if(sigAlgOid.equals(PkcsOids.MD2)) {
                        sigSpec = new CipherSpec("MD2withRSAEncryption");
                    } else if(sigAlgOid.equals(PkcsOids.MD5)) {
                        sigSpec = new CipherSpec("MD5withRSAEncryption");
                    } else if(sigAlgOid.equals(PkcsOids.SHA1)) {
                        sigSpec = new CipherSpec("SHA1withRSAEncryption");
                    } else if(sigAlgOid.equals(PkcsOids.SHA256)) {
                        sigSpec = new CipherSpec("SHA256withRSAEncryption");
                    } else {
                        throw new PKIException("850629", "解析数字签名数据,算法不支持");
                    }
                } else {
                    if(sigAlgOid.equals(PkcsOids.SHA1)) {
                        sigSpec = new CipherSpec("SHA1withECDSA");
                    } else if(sigAlgOid.equals(PkcsOids.SHA256)) {
                        sigSpec = new CipherSpec("SHA256withECDSA");
                    } else if(sigAlgOid.equals(PkcsOids.SCH)) {
                        sigSpec = new CipherSpec("SCHwithECDSA");
                    } else {
                        throw new PKIException("850629", "解析数字签名数据,算法不支持");
                    }
                }
                AsymmetricKey pk = thisCert.getPublicKey();
                byte[] sigValue = si.getEncryptedDigest().getOctets();
                Asn1Set signedAttrs = si.getAuthenticatedAttributes();
                if(signedAttrs != null) {
                    // the signature covers the encoded attributes; the data is checked via the message digest attribute
                    byte[] shaData = CryptoUtils.encode(signedAttrs);
                    if(!this.provider.verifyData(sigSpec, pk, shaData, sigValue)) {
                        return false;
                    }
                    boolean digestFound = false;
                    // Each attribute is taken as a SEQUENCE of an attribute-type OID followed by a
                    // tagged value set whose first element holds the value. Attribute types other
                    // than the two below are passed over.
                    for(int i = 0; i < signedAttrs.size(); i++) {
                        Asn1Sequence asn1seq = (Asn1DerSequence)signedAttrs.getObjectAt(i).toAsn1Object();
                        // The attribute type is matched by comparing the OID strings without
                        // regard to case, not by comparing OID objects.
                        if(PkcsOids.MESSAGE_DIGEST.toString().equalsIgnoreCase(asn1seq.getObjectAt(0).toString())) {
                            Asn1Encodable encodable = ((Asn1TaggedContent)asn1seq.getObjectAt(1)).getObjectAt(0);
                            if(encodable instanceof OctetStringValue) {
                                byte[] digestData = ((OctetStringValue)encodable).getOctets();
                                String sigName = sigSpec.getName();
                                // The digest name is the signature spec name up to "with". For
                                // example, "SHA256withRSAEncryption" gives "SHA256" and
                                // "SCHwithECDSA" gives "SCH". The signer must therefore have
                                // hashed with a spec of that same name.
                                CipherSpec digestSpec = new CipherSpec(sigName.substring(0, sigName.indexOf("with")));
                                // The content is hashed again and compared with the signed digest.
                                // A mismatch means the attributes are authentic but were signed
                                // for different content.
                                byte[] hashData1 = this.provider.digest(digestSpec, data);
                                if(!Arrays.equals(hashData1, digestData)) {
                                    return false;
                                }
                                digestFound = true;
                            }
                        } else if(PkcsOids.CUSTOM_DATA.toString().equalsIgnoreCase(asn1seq.getObjectAt(0).toString())) {
                            // custom attribute: keeps the text after the marker prefix
                            Asn1Encodable encodable = ((Asn1TaggedContent)asn1seq.getObjectAt(1)).getObjectAt(0);
                            if(encodable instanceof OctetStringValue) {
                                byte[] customBytes = ((OctetStringValue)encodable).getOctets();
                                this.customData = new String(customBytes);
                                // For example, the text "CFCASECLDabc" leaves customData as "abc",
                                // and text without the marker sets it to null. With several
                                // signers, the last one that carries this attribute decides the
                                // value. The bytes are decoded with the platform default charset,
                                // which matches the getBytes call in signWithAttributes.
                                if(this.customData.indexOf("CFCASECLD") == -1) {
                                    this.customData = null;
                                } else {
                                    this.customData = this.customData.substring("CFCASECLD".length());
                                }
                            }
                        }
                    }
                    // A valid signature over the attributes is not enough. Without a message
                    // digest attribute that held an octet string, nothing ties the attributes to
                    // the content, so the signer fails.
                    if(!digestFound) {
                        return false;
                    }
                    verifyOK = true;
                    // The check over the attributes replaces the direct check, so the plain
                    // verification below is skipped for this signer.
                    continue;
                }
                // Signers without signed attributes, as produced by sign and coSign, are checked
                // with the signature taken over the whole content.
                if(!this.provider.verifyData(sigSpec, pk, data, sigValue)) {
                    return false;
                }
                verifyOK = true;
            }
            return verifyOK;
        } catch(Exception e) {
            throw new PKIException("850604", "验证PKCS7签名失败", e);
        }
    }

    /**
     * Checks each signer against a hash the caller has already computed, for signatures that are a
     * private-key encryption of a DigestInfo, as made by signHash and coSignHash. The signature is
     * decrypted with the certificate's public key and compared with a DigestInfo rebuilt from the
     * hash.
     */
    private boolean checkDigestInternal(byte[] hashData, Asn1Set signerInfos, Certificate2[] certChain) throws PKIException {
        try {
            if(null == certChain) {
                certChain = this.getCertificates();
            }
            Enumeration e = signerInfos.getObjects();
            boolean verified = false;
            while(e.hasMoreElements()) {
                SignerInfo si = SignerInfo.getInstance(e.nextElement());
                Certificate2 thisCert = this.findCertificate(certChain, si.getIssuerAndSerialNumber());
                if(thisCert == null) {
                    throw new PKIException("850649", "验证签名时，签名数据中缺少签名者证书");
                }
                AsnOid digestOid = si.getDigestEncryptionAlgorithm().getAlgorithm();
                if(!digestOid.equals(PkcsOids.RSA_ENCRYPTION) && !digestOid.equals(EcOids.EC_ALGORITHM)) {
                    throw new PKIException("850629", "解析数字签名数据,算法不支持");
                }
                AsnOid sigalg = si.getDigestAlgorithm().getAlgorithm();
                // The hash length must fit the algorithm: 16 bytes for MD2 or MD5 and 20 bytes for
                // SHA1. SHA256 and SCH signers are rejected as unsupported on this path, whatever
                // the key type.
                if(sigalg.equals(PkcsOids.MD2) || sigalg.equals(PkcsOids.MD5)) {
                    if(hashData.length != 16) {
                        throw new PKIException("850652", "文摘值与签名数据中的签名算法不匹配");
                    }
                } else if(sigalg.equals(PkcsOids.SHA1)) {
                    if(hashData.length != 20) {
                        throw new PKIException("850652", "文摘值与签名数据中的签名算法不匹配");
                    }
                } else {
                    throw new PKIException("850629", "解析数字签名数据,算法不支持");
                }
                byte[] sigValue = si.getEncryptedDigest().getOctets();

                AsymmetricKey pk = thisCert.getPublicKey();

                // The DigestInfo is rebuilt with NULL parameters, as in signHash and coSignHash.
                // Any difference in its DER encoding makes the byte comparison below fail.
                AlgorithmIdentifier hashOI = new AlgorithmIdentifier(sigalg, new AsnNull());
                DigestInfo digestInfo = new DigestInfo(hashOI, hashData);
                byte[] inputData = CryptoUtils.encode(digestInfo);
                CipherSpec decryptSpec;
                if(digestOid.equals(PkcsOids.RSA_ENCRYPTION)) {
                    decryptSpec = new CipherSpec("RSA/ECB/PKCS1PADDING");
                } else {
                    decryptSpec = new CipherSpec("EC_DSA");
                }
                // Decrypting the signature with the public key recovers the encoded DigestInfo. It
                // must equal inputData exactly, or the method returns false.
                byte[] deData = this.provider.decrypt(decryptSpec, pk, sigValue);
                if(!Arrays.equals(deData, inputData)) {
                    return false;
                }
                verified = true;
            }
            return verified;
        } catch(Exception e) {
            throw new PKIException("850604", "验证PKCS7签名失败", e);
        }
    }

    /**
     * Returns the first certificate whose issuer DN string and serial number both equal those in
     * the SignerInfo, or null when none does. The DNs are compared as strings, so both sides must
     * render the name in the same way.
     */
    private Certificate2 findCertificate(Certificate2[] certChain, IssuerAndSerial signCinfo) throws PKIException {
        String dnSignerInfo = signCinfo.getIssuer().toString();
        BigInteger serialSignerInfo = signCinfo.getSerialNumber().getValue();
        for(int i = 0; i < certChain.length; i++) {
            String dnSignCert=certChain[i].getIssuerDn();
            BigInteger serialSignCert=certChain[i].getSerialNumber();
            if(dnSignCert.equals(dnSignerInfo)) {
                if(serialSignCert.compareTo(serialSignerInfo) == 0) {
                    return certChain[i];
                }
            }
        }
        return null;
    }

    /**
     * Reads one ASN.1 object, which must be a ContentInfo SEQUENCE, and takes the SignedData from
     * its content. A bare SignedData as returned by sign has to go through toContentInfo first.
     */
    private void parseStream(InputStream is) throws PKIException {
        Asn1StreamParser s = new Asn1StreamParser(is);
        SignedDataStructure signedData;
        try {
            // A top-level object that is not a sequence fails the cast here, and the failure is
            // reported as parse error 850604.
            Asn1Sequence seq = (Asn1Sequence)s.readObject();
            ContentInfo sciSigData = ContentInfo.getInstance(seq);
            signedData = SignedDataStructure.getInstance(sciSigData.getContent());
            // Both streams are closed only on success. On a failure the byte-array stream is
            // simply left for collection.
            is.close();
            s.close();
        } catch(Exception e) {
            throw new PKIException("850604", "解析PKCS7签名数据包失败", e);
        }
        // The field is assigned only after a complete parse, so a failed load keeps any message
        // loaded before.
        this.signedData = signedData;
    }

    /**
     * Checks the loaded signers against a precomputed hash, with the signer certificates taken
     * from those embedded in the message.
     */
    public boolean verifyDigest(byte[] hashData) throws PKIException {
        return this.checkDigestInternal(hashData, this.signedData.getSignerInfos(), null);
    }

    /**
     * The same as verifyDigest, but the signer certificates are searched for in the given array
     * instead of in the message.
     */
    public boolean verifyDigestWithSigners(byte[] hashData, Certificate2[] signer) throws PKIException {
        return this.checkDigestInternal(hashData, this.signedData.getSignerInfos(), signer);
    }

    /**
     * Buffers the whole stream, closes it, and then signs exactly as sign does. Failures inside
     * the try block come back as code 850614.
     */
    public byte[] signStream(boolean bContent, String oid, InputStream tbsStream, CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        try {
            byte[] tbsData = readAll(tbsStream);
            tbsStream.close();
            return this.sign(bContent, oid, tbsData, hashSpec, tk, certChain, otherCaCerts);
        } catch(Exception e) {
            throw new PKIException("850614", "产生签名数据包失败", e);
        }
    }

    /**
     * Builds a single-signer SignedData with no signed attributes, whose signature covers tbsData
     * directly. certChain[0] must be the signer's certificate, because its issuer and serial
     * become the SignerInfo identifier. An empty array therefore fails with an index error.
     */
    public byte[] sign(boolean bContent, String oid, byte[] tbsData, CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        if(certChain == null) {
            throw new PKIException("850615", "产生签名数据，证书集合为空");
        }
        BigInteger serial = certChain[0].getSerialNumber();
        String name = certChain[0].getIssuerDn();
        IssuerAndSerial cInfo = new IssuerAndSerial(new AsnDirectoryName(name), serial);
        AlgorithmIdentifier sigAlgID = null;
        AlgorithmIdentifier proAlgId = null;
        CipherSpec signSpec = null;

        // The key type is matched as an exact string. RSA keys accept the hash names MD2, MD5,
        // SHA1 and SHA256, and EC keys accept SHA1, SHA256 and SCH. Any other key type is rejected
        // with 850653.
        if(tk.getType().equals("RSA_Private") || tk.getType().equals("RSA_PrivateID")) {
            proAlgId = new AlgorithmIdentifier(PkcsOids.RSA_ENCRYPTION, new AsnNull());
            if(hashSpec.getName().equals("MD2")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.MD2, new AsnNull());
                signSpec = new CipherSpec("MD2withRSAEncryption");
            } else if(hashSpec.getName().equals("MD5")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.MD5, new AsnNull());
                signSpec = new CipherSpec("MD5withRSAEncryption");
            } else if(hashSpec.getName().equals("SHA1")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                signSpec = new CipherSpec("SHA1withRSAEncryption");
            } else if(hashSpec.getName().equals("SHA256")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                signSpec = new CipherSpec("SHA256withRSAEncryption");
            }
        } else if(tk.getType().equals("ECDES_Private") || tk.getType().equals("ECDES_PrivateID")) {
            proAlgId = new AlgorithmIdentifier(EcOids.EC_ALGORITHM, new AsnNull());
            if(hashSpec.getName().equals("SHA1")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                signSpec = new CipherSpec("SHA1withECDSA");
            } else if(hashSpec.getName().equals("SHA256")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                signSpec = new CipherSpec("SHA256withECDSA");
            } else if(hashSpec.getName().equals("SCH")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SCH, new AsnNull());
                signSpec = new CipherSpec("SCHwithECDSA");
            }
        } else {
            throw new PKIException("850653", "产生签名数据时私钥类型不支持");
        }

        byte[] sigValue = this.provider.sign(signSpec, tk, tbsData);

        AsnOctetString octSig = new AsnOctetString(sigValue);
        // Version 1 SignerInfo, with both the signed and unsigned attribute slots left null.
        SignerInfo sInfo = new SignerInfo(new Asn1Identifier(1), cInfo, sigAlgID, null, proAlgId, octSig, null);
        AsnOctetString octTbsData = new AsnOctetString(tbsData);
        ContentInfo dataInfo;
        // bContent chooses between an attached message, which embeds tbsData, and a detached one,
        // whose content must later be given to verifyData. oid replaces the DATA content type.
        // With a custom type, verify later hashes the DER encoding of the content, not these raw
        // bytes.
        if(bContent) {
            if(oid == null) {
                dataInfo = new ContentInfo(PkcsOids.DATA, octTbsData);
            } else {
                dataInfo = new ContentInfo(new AsnOid(oid), octTbsData);
            }
        } else if(oid == null) {
            dataInfo = new ContentInfo(PkcsOids.DATA);
        } else {
            dataInfo = new ContentInfo(new AsnOid(oid));
        }
        // One element list is reused and reset for each set it builds: digest algorithms, signer
        // infos, certificates and then the extra entries.
        Asn1ElementCollector v1 = new Asn1ElementList();
        v1.add(sigAlgID);
        Asn1ImplicitSet digestAlg = new Asn1ImplicitSet(v1);
        v1 = new Asn1ElementList();
        v1.add(sInfo);
        Asn1TaggedContent signerInfos = new Asn1TaggedContent(v1);
        v1 = new Asn1ElementList();
        // The whole chain is embedded in the order given, and verification with embedded
        // certificates later searches all of it.
        for(int i = 0; i < certChain.length; i++) {
            v1.add(certChain[i].getStructure());
        }
        Asn1ImplicitSet aCert = new Asn1ImplicitSet(v1);
        Asn1ImplicitSet aCrl = null;
        // The extra entries fill the SignedData's CRL slot. When otherCaCerts is null, that slot
        // is passed as null.
        if(otherCaCerts != null) {
            v1 = new Asn1ElementList();
            for(int j = 0; j < otherCaCerts.length; j++) {
                v1.add(otherCaCerts[j].getStructure());
            }
            aCrl = new Asn1ImplicitSet(v1);
        }
        SignedDataStructure sData = new SignedDataStructure(new Asn1Identifier(1), digestAlg, dataInfo, aCert, aCrl, signerInfos);
        // The result is the bare SignedData encoding. Wrap it with toContentInfo before it goes to
        // a load method.
        return CryptoUtils.encode(sData);
    }

    /**
     * Signs a digest the caller has already computed. tbsData must be the hash for hashSpec,
     * because it is wrapped in a DigestInfo and encrypted with the private key, without being
     * hashed again. Its length is not checked here, and verifyDigest later requires 16 bytes for
     * MD2 and MD5 and 20 for SHA1.
     */
    public byte[] signHash(String oid, byte[] tbsData, CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        if(certChain == null) {
            throw new PKIException("850615", "产生签名数据，证书集合为空");
        }
        BigInteger serial = certChain[0].getSerialNumber();
        String name = certChain[0].getIssuerDn();
        IssuerAndSerial cInfo = new IssuerAndSerial(new AsnDirectoryName(name), serial);
        // isRSA is true only for "RSA_Private", so "RSA_PrivateID" is tested again wherever RSA
        // handling is chosen, here and when the cipher is picked below.
        boolean isRSA = tk.getType().equals("RSA_Private");
        AlgorithmIdentifier sigAlgID = null;
        AlgorithmIdentifier proAlgId = null;
        if(isRSA || tk.getType().equals("RSA_PrivateID")) {
            proAlgId = new AlgorithmIdentifier(PkcsOids.RSA_ENCRYPTION, new AsnNull());
            if(hashSpec.getName().equals("MD2")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.MD2, new AsnNull());
            } else if(hashSpec.getName().equals("MD5")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.MD5, new AsnNull());
            } else if(hashSpec.getName().equals("SHA1")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
            } else if(hashSpec.getName().equals("SHA256")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
            }
        } else if(tk.getType().equals("ECDES_Private") || tk.getType().equals("ECDES_PrivateID")) {
            proAlgId = new AlgorithmIdentifier(EcOids.EC_ALGORITHM, new AsnNull());
            if(hashSpec.getName().equals("SHA1")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
            } else if(hashSpec.getName().equals("SHA256")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
            } else if(hashSpec.getName().equals("SCH")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SCH, new AsnNull());
            }
        } else {
            throw new PKIException("850653", "产生签名数据时私钥类型不支持");
        }

        // Encodes the AlgorithmIdentifier and the hash as a DigestInfo. For RSA this is the block
        // that PKCS#1 v1.5 padding wraps before the private-key operation.
        DigestInfo di = new DigestInfo(sigAlgID, tbsData);
        byte[] finalData = CryptoUtils.encode(di);

        // RSA keys use PKCS#1 padded encryption and EC keys use the device's "EC_DSA" cipher.
        // verifyDigest reverses this with the matching public-key decryption.
        CipherSpec enSpec = (isRSA || tk.getType().equals("RSA_PrivateID")) ? new CipherSpec("RSA/ECB/PKCS1PADDING") : new CipherSpec("EC_DSA");
        byte[] sigValue = this.provider.encrypt(enSpec, tk, finalData);
        AsnOctetString octSig = new AsnOctetString(sigValue);
        SignerInfo sInfo = new SignerInfo(new Asn1Identifier(1), cInfo, sigAlgID, null, proAlgId, octSig, null);
        ContentInfo dataInfo;
        // The content is always detached on this path, because only a hash was given. The oid
        // still sets the declared content type.
        if(oid == null) {
            dataInfo = new ContentInfo(PkcsOids.DATA);
        } else {
            dataInfo = new ContentInfo(new AsnOid(oid));
        }

        Asn1ElementCollector v1 = new Asn1ElementList();
        v1.add(sigAlgID);
        Asn1ImplicitSet digestAlg = new Asn1ImplicitSet(v1);
        v1 = new Asn1ElementList();
        v1.add(sInfo);
        Asn1TaggedContent signerInfos = new Asn1TaggedContent(v1);
        v1 = new Asn1ElementList();
        for(int i = 0; i < certChain.length; i++) {
            v1.add(certChain[i].getStructure());
        }
        Asn1ImplicitSet aCert = new Asn1ImplicitSet(v1);
        Asn1ImplicitSet aCrl = null;
        if(otherCaCerts != null) {
            v1 = new Asn1ElementList();
            for(int j = 0; j < otherCaCerts.length; j++) {
                v1.add(otherCaCerts[j].getStructure());
            }
            aCrl = new Asn1ImplicitSet(v1);
        }

        SignedDataStructure sData = new SignedDataStructure(new Asn1Identifier(1), digestAlg, dataInfo, aCert, aCrl, signerInfos);
        return CryptoUtils.encode(sData);
    }

    /**
     * Decodes a bare SignedData, such as the output of sign, signHash or the co-sign methods, and
     * wraps it in a ContentInfo of type SIGNED_DATA. The result is in the form that load, loadDer
     * and loadBase64 parse.
     */
    public byte[] toContentInfo(byte[] conData) throws PKIException {
        SignedDataStructure sData = SignedDataStructure.getInstance(CryptoUtils.decode(conData));
        ContentInfo conInfo = new ContentInfo(PkcsOids.SIGNED_DATA, sData);
        return CryptoUtils.encode(conInfo);
    }

    /**
     * Like sign, but the signature covers three signed attributes instead of the content: content
     * type, message digest of tbsData, and the custom marker text. verifyBytesInternal checks this
     * structure by verifying the attributes first and then comparing the digest.
     */
    public byte[] signWithAttributes(boolean bContent, String oid, byte[] tbsData, CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        if(certChain == null) {
            throw new PKIException("850615", "产生签名数据，证书集合为空");
        }
        BigInteger serial = certChain[0].getSerialNumber();
        String name = certChain[0].getIssuerDn();
        IssuerAndSerial cInfo = new IssuerAndSerial(new AsnDirectoryName(name), serial);
        AlgorithmIdentifier sigAlgID = null;
        AlgorithmIdentifier proAlgId = null;
        CipherSpec signSpec = null;
        if(tk.getType().equals("RSA_Private") || tk.getType().equals("RSA_PrivateID")) {
            proAlgId = new AlgorithmIdentifier(PkcsOids.RSA_ENCRYPTION, new AsnNull());
            if(hashSpec.getName().equals("MD2")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.MD2, new AsnNull());
                signSpec = new CipherSpec("MD2withRSAEncryption");
            } else if(hashSpec.getName().equals("MD5")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.MD5, new AsnNull());
                signSpec = new CipherSpec("MD5withRSAEncryption");
            } else if(hashSpec.getName().equals("SHA1")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                signSpec = new CipherSpec("SHA1withRSAEncryption");
            } else if(hashSpec.getName().equals("SHA256")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                signSpec = new CipherSpec("SHA256withRSAEncryption");
            }
        } else if(tk.getType().equals("ECDES_Private") || tk.getType().equals("ECDES_PrivateID")) {
            proAlgId = new AlgorithmIdentifier(EcOids.EC_ALGORITHM, new AsnNull());
            if(hashSpec.getName().equals("SHA1")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                signSpec = new CipherSpec("SHA1withECDSA");
            } else if(hashSpec.getName().equals("SHA256")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                signSpec = new CipherSpec("SHA256withECDSA");
            } else if(hashSpec.getName().equals("SCH")) {
                sigAlgID = new AlgorithmIdentifier(PkcsOids.SCH, new AsnNull());
                signSpec = new CipherSpec("SCHwithECDSA");
            }
        } else {
            throw new PKIException("850653", "产生签名数据时私钥类型不支持");
        }

        // authenticated attributes: content type, message digest and the custom marker value
        AsnOid signDataType = PkcsOids.CONTENT_TYPE;
        // DATA serves both as the content-type attribute value and as the default content type of
        // the message, so a custom oid makes these two disagree.
        AsnOid type = PkcsOids.DATA;
        Asn1TaggedContent val = new Asn1TaggedContent(type);
        Asn1ElementCollector v1 = new Asn1ElementList();
        v1.add(signDataType);
        v1.add(val);
        Asn1DerSequence seq = new Asn1DerSequence(v1);
        AsnOid digestAttr = PkcsOids.MESSAGE_DIGEST;
        // The content is hashed with hashSpec as given. The verifier rehashes with the name cut
        // from the signature spec, for example "SHA256", so the two names must agree.
        byte[] hashData = this.provider.digest(hashSpec, tbsData);
        AsnOctetString octHashData = new AsnOctetString(hashData);
        val = new Asn1TaggedContent(octHashData);
        v1 = new Asn1ElementList();
        v1.add(digestAttr);
        v1.add(val);
        Asn1DerSequence seq2 = new Asn1DerSequence(v1);
        AsnOid customizedData = PkcsOids.CUSTOM_DATA;
        String customData;
        try {
            // The stored attribute text is the marker followed by whatever CustomDataSource.read
            // returns, so it always starts with the prefix the verifier strips. A read failure
            // becomes code 850614.
            customData = MARKER + CustomDataSource.read();
        } catch(IOException e) {
            throw new PKIException("850614", "产生签名数据包失败", e);
        }
        // Encoded with the platform default charset. The verifier decodes with the default charset
        // of the machine it runs on.
        AsnOctetString octCustomData = new AsnOctetString(customData.getBytes());
        val = new Asn1TaggedContent(octCustomData);
        v1 = new Asn1ElementList();
        v1.add(customizedData);
        v1.add(val);
        Asn1DerSequence seq3 = new Asn1DerSequence(v1);

        // The attributes are kept in this order: content type, message digest, custom data. The
        // same container object is both signed here and stored in the SignerInfo.
        v1 = new Asn1ElementList();
        v1.add(seq);
        v1.add(seq2);
        v1.add(seq3);
        Asn1TaggedContent austructs = new Asn1TaggedContent(v1);
        // What gets signed is the encoded attribute container, not tbsData, so the content is
        // protected only through the message digest inside it.
        byte[] sigTbsData = CryptoUtils.encode(austructs);
        byte[] sigValue = this.provider.sign(signSpec, tk, sigTbsData);
        AsnOctetString octSig = new AsnOctetString(sigValue);
        // The attributes go into the signed-attribute slot, which makes verifyBytesInternal take
        // its attribute path for this signer.
        SignerInfo sInfo = new SignerInfo(new Asn1Identifier(1), cInfo, sigAlgID, austructs, proAlgId, octSig, null);

        AsnOctetString octTbsData = new AsnOctetString(tbsData);
        ContentInfo dataInfo;
        if(bContent) {
            if(oid == null) {
                dataInfo = new ContentInfo(type, octTbsData);
            } else {
                dataInfo = new ContentInfo(new AsnOid(oid), octTbsData);
            }
        } else if(oid == null) {
            dataInfo = new ContentInfo(type);
        } else {
            dataInfo = new ContentInfo(new AsnOid(oid));
        }

        v1 = new Asn1ElementList();
        v1.add(sigAlgID);
        Asn1ImplicitSet digestAlg = new Asn1ImplicitSet(v1);
        v1 = new Asn1ElementList();
        v1.add(sInfo);
        Asn1TaggedContent signerInfos = new Asn1TaggedContent(v1);
        v1 = new Asn1ElementList();
        for(int i = 0; i < certChain.length; i++) {
            v1.add(certChain[i].getStructure());
        }
        Asn1ImplicitSet aCert = new Asn1ImplicitSet(v1);
        Asn1ImplicitSet aCrl = null;
        if(otherCaCerts != null) {
            v1 = new Asn1ElementList();
            for(int j = 0; j < otherCaCerts.length; j++) {
                v1.add(otherCaCerts[j].getStructure());
            }
            aCrl = new Asn1ImplicitSet(v1);
        }
        SignedDataStructure sData = new SignedDataStructure(new Asn1Identifier(1), digestAlg, dataInfo, aCert, aCrl, signerInfos);
        return CryptoUtils.encode(sData);
    }

    /**
     * Returns null for a detached message, and the raw octets for DATA or RAW_DATA content. For
     * any other content type it returns the DER encoding of the content, which is the same form
     * verify and coSign use as the signed bytes.
     */
    public byte[] getContent() throws PKIException {
        ContentInfo content = this.signedData.getContentInfo();
        if(content.getContent() == null) {
            return null;
        }
        if(content.getContentType().equals(PkcsOids.DATA) || content.getContentType().equals(PkcsOids.RAW_DATA)) {
            OctetStringValue value = (OctetStringValue)content.getContent();
            return value.getOctets();
        }
        return CryptoUtils.encode(content.getContent().toAsn1Object());
    }

    /**
     * Only meaningful after an attribute verification through verify, verifyData or
     * verifyWithSigners. Before that it returns null.
     */
    public String getCustomData() {
        return this.customData;
    }

    /**
     * Converts every embedded certificate, in the stored order, into a Certificate2. The verify
     * paths use this when no signer array is passed.
     */
    public Certificate2[] getCertificates() throws PKIException {
        Asn1Set aCert = this.signedData.getCertificates();
        Certificate2[] certs = new Certificate2[aCert.size()];
        for(int i = 0; i < aCert.size(); i++) {
            CertificateElement templateCert = CertificateElement.getInstance(aCert.getObjectAt(i));
            certs[i] = new Certificate2(templateCert);
        }
        return certs;
    }

    /**
     * Replaces the parsed message without any parsing or checks, and leaves customData as it was.
     */
    public void setSignedData(SignedDataStructure sigDat) throws PKIException {
        this.signedData = sigDat;
    }

    /**
     * Reads the file into a buffer sized by available, then hands it to load, which accepts either
     * Base64 or binary.
     */
    public void loadFile(String fileName) throws PKIException {
        byte[] conData;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            conData = new byte[fis.available()];
            fis.read(conData);
            fis.close();
        } catch(Exception e) {
            throw new PKIException("850604", "解析PKCS7签名数据包失败", e);
        }
        this.load(conData);
    }

    /**
     * Accepts a ContentInfo-wrapped message in Base64 text or in binary DER, and chooses by the
     * CryptoUtils.isBase64 test.
     */
    public void load(byte[] sigDat) throws PKIException {
        InputStream is;
        // accepts Base64 text as well as binary data
        if(CryptoUtils.isBase64(sigDat)) {
            // The text is cleaned by CryptoUtils.cleanBase64 before it is decoded.
            sigDat = Base64Util.decode(CryptoUtils.cleanBase64(sigDat));
            is = new ByteArrayInputStream(sigDat);
        } else {
            is = new ByteArrayInputStream(sigDat);
        }
        this.parseStream(is);
    }

    /**
     * Reads the file as Base64 text and always decodes it, without detection.
     */
    public void loadBase64File(String fileName) throws PKIException {
        byte[] conData;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            conData = new byte[fis.available()];
            fis.read(conData);
            fis.close();
        } catch(Exception e) {
            throw new PKIException("850604", "解析PKCS7签名数据包失败", e);
        }

        this.loadBase64(conData);
    }

    /**
     * Always Base64-decodes after cleaning, so binary input must go through load or loadDer
     * instead.
     */
    public void loadBase64(byte[] sigDat) throws PKIException {
        sigDat = Base64Util.decode(CryptoUtils.cleanBase64(sigDat));
        InputStream is = new ByteArrayInputStream(sigDat);

        this.parseStream(is);
    }

    /**
     * Reads the file as binary DER and parses it without any Base64 detection.
     */
    public void loadDerFile(String fileName) throws PKIException {
        byte[] conData;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            conData = new byte[fis.available()];
            fis.read(conData);
            fis.close();
        } catch(Exception e) {
            throw new PKIException("850604", "解析PKCS7签名数据包失败", e);
        }

        this.loadDer(conData);
    }

    /**
     * Parses sigDat as DER, exactly as given.
     */
    public void loadDer(byte[] sigDat) throws PKIException {
        InputStream is = new ByteArrayInputStream(sigDat);
        this.parseStream(is);
    }

    /**
     * Adds a signer to the loaded message. It signs the embedded content with no signed
     * attributes, appends the new SignerInfo, certificates and digest algorithm, and returns the
     * updated encoding. The loaded signedData is changed in place, so later calls see the added
     * signer.
     */
    public byte[] coSign(CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        if(certChain == null) {
            throw new PKIException("850615", "产生签名数据，证书集合为空");
        } else if(this.signedData == null) {
            throw new PKIException("850648", "复签签名时，没有加载先前的签名数据");
        }
        ContentInfo content = this.signedData.getContentInfo();
        byte[] tbsData;
        // A detached message has no content to sign, so co-signing it here fails with 850647.
        // coSignData or coSignHash can be used for that case.
        if(content.getContent() == null) {
            throw new PKIException("850647", "复签签名时，没有待签名的明文");
        } else if(!content.getContentType().equals(PkcsOids.DATA) && !content.getContentType().equals(PkcsOids.RAW_DATA)) {
            tbsData = CryptoUtils.encode(content.getContent().toAsn1Object());
        } else {
            OctetStringValue value = (OctetStringValue)content.getContent();
            tbsData = value.getOctets();
        }

        // Despite their names, digestAlgs holds the existing signer infos and signers holds the
        // existing digest algorithms. All four sets are read before any setter below replaces
        // them.
        Asn1Set digestAlgs = this.signedData.getSignerInfos();
        Asn1Set certs = this.signedData.getCertificates();
        Asn1Set crls = this.signedData.getCrls();
        Asn1Set signers = this.signedData.getDigestAlgorithms();

        BigInteger serial = certChain[0].getSerialNumber();
        String name = certChain[0].getIssuerDn();
        IssuerAndSerial cInfo = new IssuerAndSerial(new AsnDirectoryName(name), serial);

        // RSA encryption is the default key algorithm, and it is replaced only when the key is an
        // EC type.
        AlgorithmIdentifier proAlgId = new AlgorithmIdentifier(PkcsOids.RSA_ENCRYPTION, new AsnNull());
        AlgorithmIdentifier sigAlgID = null;
        CipherSpec signSpec = null;
        if(!tk.getType().equals("RSA_Private") && !tk.getType().equals("RSA_PrivateID")) {
            if(tk.getType().equals("ECDES_Private") || tk.getType().equals("ECDES_PrivateID")) {
                proAlgId = new AlgorithmIdentifier(EcOids.EC_ALGORITHM, new AsnNull());
                if(hashSpec.getName().equals("SHA1")) {
                    sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                    signSpec = new CipherSpec("SHA1withECDSA");
                } else if(hashSpec.getName().equals("SHA256")) {
                    sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                    signSpec = new CipherSpec("SHA256withECDSA");
                } else if(hashSpec.getName().equals("SCH")) {
                    sigAlgID = new AlgorithmIdentifier(PkcsOids.SCH, new AsnNull());
                    signSpec = new CipherSpec("SCHwithECDSA");
                }
            } else {
                throw new PKIException("850653", "产生签名数据时私钥类型不支持");
            }
        } else if(hashSpec.getName().equals("MD2")) {
            sigAlgID = new AlgorithmIdentifier(PkcsOids.MD2, new AsnNull());
            signSpec = new CipherSpec("MD2withRSAEncryption");
        } else if(hashSpec.getName().equals("MD5")) {
            sigAlgID = new AlgorithmIdentifier(PkcsOids.MD5, new AsnNull());
            signSpec = new CipherSpec("MD5withRSAEncryption");
        } else if(hashSpec.getName().equals("SHA1")) {
            sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
            signSpec = new CipherSpec("SHA1withRSAEncryption");
        } else if(hashSpec.getName().equals("SHA256")) {
            sigAlgID = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
            signSpec = new CipherSpec("SHA256withRSAEncryption");
        }

        // Signed over the whole content, like sign, so verifyBytesInternal checks this signer
        // directly.
        byte[] sigValue = this.provider.sign(signSpec, tk, tbsData);

        AsnOctetString octSig = new AsnOctetString(sigValue);
        SignerInfo sInfo = new SignerInfo(new Asn1Identifier(1), cInfo, sigAlgID, null, proAlgId, octSig, null);

        // existing entries are kept and the new signer's entries appended
        Asn1ElementCollector v1 = new Asn1ElementList();
        Enumeration e = digestAlgs.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable oid = (Asn1Encodable)e.nextElement();
            v1.add(oid);
        }
        // The new signer goes last, after all earlier signers in their original order.
        v1.add(sInfo);
        Asn1TaggedContent signerInfos = new Asn1TaggedContent(v1);
        this.signedData.setSignerInfos(signerInfos);
        v1 = new Asn1ElementList();
        e = certs.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable oid = (Asn1Encodable)e.nextElement();
            v1.add(oid);
        }
        // The new chain is appended without removing duplicates. Co-signing twice with the same
        // certificate stores it twice.
        for(int i = 0; i < certChain.length; i++) {
            v1.add(certChain[i].getStructure());
        }
        Asn1ImplicitSet aCert = new Asn1ImplicitSet(v1);
        this.signedData.setCertificates(aCert);
        Asn1ImplicitSet aCrl = null;
        // The CRL slot is rebuilt only when otherCaCerts is given, keeping any existing entries
        // ahead of the new ones. Otherwise the existing slot is left untouched.
        if(otherCaCerts != null) {
            v1 = new Asn1ElementList();
            if(crls != null) {
                e = crls.getObjects();
                while(e.hasMoreElements()) {
                    Asn1Encodable crl = (Asn1Encodable)e.nextElement();
                    v1.add(crl);
                }
            }
            for(int j = 0; j < otherCaCerts.length; j++) {
                v1.add(otherCaCerts[j].getStructure());
            }
            aCrl = new Asn1ImplicitSet(v1);
        }
        if(aCrl != null) {
            this.signedData.setCrls(aCrl);
        }
        v1 = new Asn1ElementList();
        e = signers.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable signer = (Asn1Encodable)e.nextElement();
            v1.add(signer);
        }
        // The digest algorithm is appended even when it is already present. For example, two
        // SHA256 signers leave SHA256 listed twice.
        v1.add(sigAlgID);
        Asn1ImplicitSet signerInfo = new Asn1ImplicitSet(v1);
        this.signedData.setDigestAlgorithms(signerInfo);
        // Returns the bare SignedData, not a ContentInfo. Repeated co-signing keeps adding to the
        // same in-memory structure.
        return CryptoUtils.encode(this.signedData);
    }

    /**
     * Like coSign, but the bytes to sign come from the caller rather than from the embedded
     * content, so a detached message can be co-signed. hashData goes to provider.sign with the
     * same signature spec that sign uses for content, and verifyData would check it against the
     * same bytes.
     */
    public byte[] coSignData(byte[] hashData, CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        if(certChain == null) {
            throw new PKIException("850615", "产生签名数据，证书集合为空");
        } else if(this.signedData == null) {
            throw new PKIException("850648", "复签签名时，没有加载先前的签名数据");
        }
        Asn1Set digestAlgs = this.signedData.getSignerInfos();
        Asn1Set certs = this.signedData.getCertificates();
        Asn1Set crls = this.signedData.getCrls();
        Asn1Set signers = this.signedData.getDigestAlgorithms();

        BigInteger serial = certChain[0].getSerialNumber();
        String name = certChain[0].getIssuerDn();
        IssuerAndSerial cInfo = new IssuerAndSerial(new AsnDirectoryName(name), serial);

        AlgorithmIdentifier proAlgId = new AlgorithmIdentifier(PkcsOids.RSA_ENCRYPTION, new AsnNull());
        AlgorithmIdentifier sigalg = null;
        CipherSpec signSpec = null;
        if(!tk.getType().equals("RSA_Private") && !tk.getType().equals("RSA_PrivateID")) {
            if(tk.getType().equals("ECDES_Private") || tk.getType().equals("ECDES_PrivateID")) {
                proAlgId = new AlgorithmIdentifier(EcOids.EC_ALGORITHM, new AsnNull());
                if(hashSpec.getName().equals("SHA1")) {
                    sigalg = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                    signSpec = new CipherSpec("SHA1withECDSA");
                } else if(hashSpec.getName().equals("SHA256")) {
                    sigalg = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                    signSpec = new CipherSpec("SHA256withECDSA");
                } else if(hashSpec.getName().equals("SCH")) {
                    sigalg = new AlgorithmIdentifier(PkcsOids.SCH, new AsnNull());
                    signSpec = new CipherSpec("SCHwithECDSA");
                }
            } else {
                throw new PKIException("850653", "产生签名数据时私钥类型不支持");
            }
        } else if(hashSpec.getName().equals("MD2")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.MD2, new AsnNull());
            signSpec = new CipherSpec("MD2withRSAEncryption");
        } else if(hashSpec.getName().equals("MD5")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.MD5, new AsnNull());
            signSpec = new CipherSpec("MD5withRSAEncryption");
        } else if(hashSpec.getName().equals("SHA1")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
            signSpec = new CipherSpec("SHA1withRSAEncryption");
        } else if(hashSpec.getName().equals("SHA256")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
            signSpec = new CipherSpec("SHA256withRSAEncryption");
        }

        // Signed with the full signature spec, so hashData is treated just like tbsData in sign.
        byte[] sigValue = this.provider.sign(signSpec, tk, hashData);

        AsnOctetString octSig = new AsnOctetString(sigValue);
        SignerInfo sInfo = new SignerInfo(new Asn1Identifier(1), cInfo, sigalg, null, proAlgId, octSig, null);

        Asn1ElementCollector v1 = new Asn1ElementList();
        Enumeration e = digestAlgs.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable oid = (Asn1Encodable)e.nextElement();
            v1.add(oid);
        }
        v1.add(sInfo);
        Asn1TaggedContent signerInfos = new Asn1TaggedContent(v1);
        this.signedData.setSignerInfos(signerInfos);
        v1 = new Asn1ElementList();
        e = certs.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable oid = (Asn1Encodable)e.nextElement();
            v1.add(oid);
        }
        for(int i = 0; i < certChain.length; i++) {
            v1.add(certChain[i].getStructure());
        }
        Asn1ImplicitSet aCert = new Asn1ImplicitSet(v1);
        this.signedData.setCertificates(aCert);
        Asn1ImplicitSet aCrl = null;
        if(otherCaCerts != null) {
            v1 = new Asn1ElementList();
            if(crls != null) {
                e = crls.getObjects();
                while(e.hasMoreElements()) {
                    Asn1Encodable crl = (Asn1Encodable)e.nextElement();
                    v1.add(crl);
                }
            }
            for(int j = 0; j < otherCaCerts.length; j++) {
                v1.add(otherCaCerts[j].getStructure());
            }
            aCrl = new Asn1ImplicitSet(v1);
        }
        if(aCrl != null) {
            this.signedData.setCrls(aCrl);
        }
        v1 = new Asn1ElementList();
        e = signers.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable signer = (Asn1Encodable)e.nextElement();
            v1.add(signer);
        }
        v1.add(sigalg);
        Asn1ImplicitSet signerInfo = new Asn1ImplicitSet(v1);
        this.signedData.setDigestAlgorithms(signerInfo);
        return CryptoUtils.encode(this.signedData);
    }

    /**
     * Co-signs with a digest the caller has already computed, as signHash does. The hash is
     * wrapped in a DigestInfo and encrypted with the private key, and the new signer is appended
     * to the loaded message in place. The matching check is verifyDigest.
     */
    public byte[] coSignHash(byte[] tbsHashData, CipherSpec hashSpec, AsymmetricKey tk, Certificate2[] certChain, ExtraEntry[] otherCaCerts) throws PKIException {
        if(certChain == null) {
            throw new PKIException("850615", "产生签名数据，证书集合为空");
        } else if(this.signedData == null) {
            throw new PKIException("850648", "复签签名时，没有加载先前的签名数据");
        }
        Asn1Set digestAlgs = this.signedData.getSignerInfos();
        Asn1Set certs = this.signedData.getCertificates();
        Asn1Set crls = this.signedData.getCrls();
        Asn1Set signers = this.signedData.getDigestAlgorithms();

        BigInteger serial = certChain[0].getSerialNumber();
        String name = certChain[0].getIssuerDn();
        IssuerAndSerial cInfo = new IssuerAndSerial(new AsnDirectoryName(name), serial);

        AlgorithmIdentifier proAlgId = new AlgorithmIdentifier(PkcsOids.RSA_ENCRYPTION, new AsnNull());
        AlgorithmIdentifier sigalg = null;
        if(!tk.getType().equals("RSA_Private") && !tk.getType().equals("RSA_PrivateID")) {
            if(tk.getType().equals("ECDES_Private") || tk.getType().equals("ECDES_PrivateID")) {
                proAlgId = new AlgorithmIdentifier(EcOids.EC_ALGORITHM, new AsnNull());
                if(hashSpec.getName().equals("SHA1")) {
                    sigalg = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
                } else if(hashSpec.getName().equals("SHA256")) {
                    sigalg = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
                } else if(hashSpec.getName().equals("SCH")) {
                    sigalg = new AlgorithmIdentifier(PkcsOids.SCH, new AsnNull());
                }
            } else {
                throw new PKIException("850653", "产生签名数据时私钥类型不支持");
            }
        } else if(hashSpec.getName().equals("MD2")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.MD2, new AsnNull());
        } else if(hashSpec.getName().equals("MD5")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.MD5, new AsnNull());
        } else if(hashSpec.getName().equals("SHA1")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.SHA1, new AsnNull());
        } else if(hashSpec.getName().equals("SHA256")) {
            sigalg = new AlgorithmIdentifier(PkcsOids.SHA256, new AsnNull());
        }

        // The hash is not checked against the length of sigalg here. verifyDigest later demands 16
        // or 20 bytes and accepts only MD2, MD5 and SHA1.
        DigestInfo di = new DigestInfo(sigalg, tbsHashData);
        byte[] finalData = CryptoUtils.encode(di);

        // The choice matches signHash: PKCS#1 padded RSA encryption for both RSA key types, and
        // the device's "EC_DSA" cipher for EC keys.
        CipherSpec enSpec = (tk.getType().equals("RSA_Private") || tk.getType().equals("RSA_PrivateID")) ? new CipherSpec("RSA/ECB/PKCS1PADDING") : new CipherSpec("EC_DSA");
        byte[] sigValue = this.provider.encrypt(enSpec, tk, finalData);
        AsnOctetString octSig = new AsnOctetString(sigValue);
        SignerInfo sInfo = new SignerInfo(new Asn1Identifier(1), cInfo, sigalg, null, proAlgId, octSig, null);

        Asn1ElementCollector v1 = new Asn1ElementList();
        Enumeration e = digestAlgs.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable oid = (Asn1Encodable)e.nextElement();
            v1.add(oid);
        }
        v1.add(sInfo);
        Asn1TaggedContent signerInfos = new Asn1TaggedContent(v1);
        this.signedData.setSignerInfos(signerInfos);
        v1 = new Asn1ElementList();
        e = certs.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable oid = (Asn1Encodable)e.nextElement();
            v1.add(oid);
        }

        for(int i = 0; i < certChain.length; i++) {
            v1.add(certChain[i].getStructure());
        }
        Asn1ImplicitSet aCert = new Asn1ImplicitSet(v1);
        this.signedData.setCertificates(aCert);
        Asn1ImplicitSet aCrl = null;
        if(otherCaCerts != null) {
            v1 = new Asn1ElementList();
            if(crls != null) {
                e = crls.getObjects();
                while(e.hasMoreElements()) {
                    Asn1Encodable crl = (Asn1Encodable)e.nextElement();
                    v1.add(crl);
                }
            }

            for(int j = 0; j < otherCaCerts.length; j++) {
                v1.add(otherCaCerts[j].getStructure());
            }
            aCrl = new Asn1ImplicitSet(v1);
        }
        if(aCrl != null) {
            this.signedData.setCrls(aCrl);
        }
        v1 = new Asn1ElementList();
        e = signers.getObjects();
        while(e.hasMoreElements()) {
            Asn1Encodable signer = (Asn1Encodable)e.nextElement();
            v1.add(signer);
        }

        v1.add(sigalg);
        Asn1ImplicitSet signerInfo = new Asn1ImplicitSet(v1);
        this.signedData.setDigestAlgorithms(signerInfo);
        return CryptoUtils.encode(this.signedData);
    }

    /**
     * Verifies an attached message against its own embedded content, with the signer certificates
     * taken from the message.
     */
    public boolean verify() throws PKIException {
        ContentInfo content = this.signedData.getContentInfo();
        byte[] tbsData;
        // For non-data content types, the signed bytes are the DER encoding of the content,
        // matching what coSign signed.
        if(!content.getContentType().equals(PkcsOids.DATA) && !content.getContentType().equals(PkcsOids.RAW_DATA)) {
            tbsData = CryptoUtils.encode(content.getContent().toAsn1Object());
        } else {
            // Detached DATA content cannot be checked here, and the content has to be passed to
            // verifyData.
            if(content.getContent() == null) {
                throw new PKIException("850604", "验证PKCS7签名失败", new Exception("no sourceData to be verify."));
            }

            OctetStringValue value = (OctetStringValue)content.getContent();
            tbsData = value.getOctets();
        }

        Asn1Set signers = this.signedData.getSignerInfos();
        // A copy of the content is passed, so nothing done during verification can touch the
        // loaded structure's own array.
        return this.verifyBytesInternal((byte[])tbsData.clone(), signers, null);
    }

    /**
     * Verifies the loaded signers over content read from the stream. Signed attributes are not
     * used on this path, so it fits messages from sign and coSign.
     */
    public boolean verifyStream(InputStream tbsStream) throws PKIException {
        Asn1Set signers = this.signedData.getSignerInfos();
        return this.verifyStreamInternal(tbsStream, signers, null);
    }

    /**
     * The same as verifyStream, but signer certificates come from the given array.
     */
    public boolean verifyStreamWithSigners(InputStream tbsStream, Certificate2[] signer) throws PKIException {
        Asn1Set signers = this.signedData.getSignerInfos();
        return this.verifyStreamInternal(tbsStream, signers, signer);
    }

    /**
     * Verifies detached or external content against the loaded signers, following the attribute
     * path where signers have signed attributes.
     */
    public boolean verifyData(byte[] tbsData) throws PKIException {
        Asn1Set signers = this.signedData.getSignerInfos();
        return this.verifyBytesInternal(tbsData, signers, null);
    }

    /**
     * The same as verifyData, but signer certificates are searched for in the given array instead
     * of in the message.
     */
    public boolean verifyDataWithSigners(byte[] tbsData, Certificate2[] signer) throws PKIException {
        Asn1Set signers = this.signedData.getSignerInfos();
        return this.verifyBytesInternal(tbsData, signers, signer);
    }

    /**
     * The same as verify, but signer certificates come from the given array. Unlike verify, the
     * content array is passed without copying.
     */
    public boolean verifyWithSigners(Certificate2[] signer) throws PKIException {
        byte[] tbsData;
        ContentInfo content = this.signedData.getContentInfo();
        if(!content.getContentType().equals(PkcsOids.DATA) && !content.getContentType().equals(PkcsOids.RAW_DATA)) {
            tbsData = CryptoUtils.encode(content.getContent().toAsn1Object());
        } else {
            if(content.getContent() == null) {
                throw new PKIException("850604", "验证PKCS7签名失败", new Exception("no sourceData to be verify."));
            }

            OctetStringValue value = (OctetStringValue)content.getContent();
            tbsData = value.getOctets();
        }

        Asn1Set signers = this.signedData.getSignerInfos();
        return this.verifyBytesInternal(tbsData, signers, signer);
    }
}
