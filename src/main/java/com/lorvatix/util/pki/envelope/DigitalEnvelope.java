/*
 * Builds and opens PKCS#7 enveloped data. A random session key is generated for the chosen
 * symmetric cipher and the content is encrypted with it once. The same session key is then
 * encrypted under each recipient certificate's public key into a KeyTransRecipientInfo. The two
 * static tables map transformation strings to algorithm OIDs and back: the encrypt side records
 * the OID, and the decrypt side rebuilds a CipherSpec from it. Decryption is stateful: a load
 * method or setEnvelopeData must first fill envelopeData, and only then can decryptForRecipient or
 * decryptSigned recover the content with the recipient's private key. The sign-then-encrypt pair
 * places a CMS signed-data blob inside the envelope and verifies its first signer when opening it.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1InputStream;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.Asn1Set;
import com.lorvatix.util.pki.asn1.DerEncodableVector;
import com.lorvatix.util.pki.asn1.DerInteger;
import com.lorvatix.util.pki.asn1.DerNull;
import com.lorvatix.util.pki.asn1.DerOctetString;
import com.lorvatix.util.pki.asn1.DerSet;
import com.lorvatix.util.pki.asn1.EncodableVector;
import com.lorvatix.util.pki.asn1.ObjectIdentifier;
import com.lorvatix.util.pki.asn1.OctetString;
import com.lorvatix.util.pki.asn1.ec.EcObjectIdentifiers;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.pkcs.cms.ContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.cms.EncryptedContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.cms.EnvelopedData;
import com.lorvatix.util.pki.asn1.pkcs.cms.IssuerAndSerialNumber;
import com.lorvatix.util.pki.asn1.pkcs.cms.KeyTransRecipientInfo;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.X509Name;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.cms.ByteArrayContentSource;
import com.lorvatix.util.pki.cms.CMSException;
import com.lorvatix.util.pki.cms.CmsSignedDataGenerator;
import com.lorvatix.util.pki.cms.SignedDataParser;
import com.lorvatix.util.pki.cms.SignerInfo;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.params.CbcParams;
import com.lorvatix.util.pki.internal.soft.SoftwareCryptoService;
import com.lorvatix.util.pki.encoding.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.CertStoreException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.crypto.spec.IvParameterSpec;

/**
 * 数字信封<br/>
 * 使用此类产生数字信封，需要添加至少一个收件人证书
 */
public class DigitalEnvelope {

    /**
     * 支持的加密算法与OID对应表
     */
    public static Hashtable cipherOids = new Hashtable();

    /**
     * 支持的算法OID与加密算法名称对应表
     */
    public static Hashtable cipherNames = new Hashtable();

    static {

        // Keys are the exact transformation strings callers put in CipherSpec. Hashtable lookup is
        // case-sensitive, so a spec spelled "aes/cbc/pkcs7padding" finds no OID here even though
        // the CBC and ECB tests elsewhere upper-case the name.
        cipherOids.put("DES/CBC/PKCS7Padding", PkcsObjectIdentifiers.DES_CBC);
        cipherOids.put("DES/ECB/PKCS7Padding", PkcsObjectIdentifiers.DES_ECB);
        cipherOids.put("DESede/CBC/PKCS7Padding", PkcsObjectIdentifiers.DES_EDE3_CBC);
        cipherOids.put("DESede/ECB/PKCS7Padding", PkcsObjectIdentifiers.DES_EDE3_ECB);
        // Key-transport names share this table with the content ciphers. The encrypt methods build
        // their key-encryption AlgorithmIdentifiers directly from the OID constants rather than
        // through this table.
        cipherOids.put("RSA/ECB/PKCS1PADDING", PkcsObjectIdentifiers.RSA_ENCRYPTION);
        cipherOids.put("EC_DSA", EcObjectIdentifiers.EC_DSA);
        cipherOids.put("RC2/CBC/PKCS7Padding", PkcsObjectIdentifiers.RC2_CBC);
        cipherOids.put("RC2/ECB/PKCS7Padding", PkcsObjectIdentifiers.RC2_ECB);
        cipherOids.put("AES/ECB/PKCS7Padding", PkcsObjectIdentifiers.AES_ECB);
        cipherOids.put("AES/CBC/PKCS7Padding", PkcsObjectIdentifiers.AES_CBC);

        // RC4 has no mode or padding suffix, so it falls outside both the CBC and ECB branches of
        // generateSessionKey and is matched there by name alone.
        cipherOids.put("RC4", PkcsObjectIdentifiers.RC4);

        // generateSessionKey has no branch matching any of these password-based names, so
        // encrypting with one of them ends in the null-session-key exception. They take part only
        // in OID and name lookups.
        cipherOids.put("PBEWithMD5AndDES", PkcsObjectIdentifiers.PBE_WITH_MD5_AND_DES);
        cipherOids.put("PBEWithSHA1AndDES", PkcsObjectIdentifiers.PBE_WITH_SHA1_AND_DES);
        cipherOids.put("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", PkcsObjectIdentifiers.PBE_WITH_SHA_AND_2KEY_3DES_CBC);
        cipherOids.put("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", PkcsObjectIdentifiers.PBE_WITH_SHA_AND_3KEY_3DES_CBC);

        // Reverse of cipherOids. The decrypt methods look up the content-encryption OID here and
        // branch on the returned string with exact equals, so each value must equal one of the
        // literals compared there. An OID missing from this table yields a null name.
        cipherNames.put(PkcsObjectIdentifiers.DES_CBC, "DES/CBC/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.DES_ECB, "DES/ECB/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.DES_EDE3_CBC, "DESede/CBC/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.DES_EDE3_ECB, "DESede/ECB/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.RSA_ENCRYPTION, "RSA/ECB/PKCS1PADDING");
        cipherNames.put(EcObjectIdentifiers.EC_DSA, "EC_DSA");
        cipherNames.put(PkcsObjectIdentifiers.RC2_CBC, "RC2/CBC/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.RC2_ECB, "RC2/ECB/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.AES_ECB, "AES/ECB/PKCS7Padding");
        cipherNames.put(PkcsObjectIdentifiers.AES_CBC, "AES/CBC/PKCS7Padding");

        cipherNames.put(PkcsObjectIdentifiers.RC4, "RC4");

        cipherNames.put(PkcsObjectIdentifiers.PBE_WITH_MD5_AND_DES, "PBEWithMD5AndDES");
        cipherNames.put(PkcsObjectIdentifiers.PBE_WITH_SHA1_AND_DES, "PBEWithSHA1AndDES");
        cipherNames.put(PkcsObjectIdentifiers.PBE_WITH_SHA_AND_2KEY_3DES_CBC, "PBEWITHSHAAND2-KEYTRIPLEDES-CBC");
        cipherNames.put(PkcsObjectIdentifiers.PBE_WITH_SHA_AND_3KEY_3DES_CBC, "PBEWITHSHAAND3-KEYTRIPLEDES-CBC");

    }

    /**
     * 密码设备
     */
    private CryptoDevice cryptoProvider = null;

    /**
     * 数字信封体
     */
    private EnvelopedData envelopeData = null;

    /**
     * 数字信封接收者证书
     */
    private List recipients = new ArrayList();

    /**
     * 构造函数
     *
     * @param cryptoProvider 密码设备
     */
    public DigitalEnvelope(CryptoDevice cryptoProvider) {
        // Every key generation and cipher operation in this class goes through this device.
        // decryptForRecipient also checks its concrete type to pick the RC4 key type name.
        this.cryptoProvider = cryptoProvider;
    }

    /**
     * 算法参数
     */
    private AlgorithmIdentifier buildCipherParams(CipherSpec spec, ObjectIdentifier encAlgOID) throws PKIException {
        // The default parameter is a NULL, which is what ECB and RC4 specs end up with. Only when
        // the transformation contains CBC, in any case, is the IV from the spec's CbcParams
        // encoded instead. For example, "AES/CBC/PKCS7Padding" with a 16-byte IV yields AES_CBC
        // with an OCTET STRING of those 16 bytes, which the decrypt side reads back as the IV.
        AlgorithmIdentifier ivParameter = new AlgorithmIdentifier(encAlgOID, new DerNull());
        try {
            int index = spec.getAlgorithm().toUpperCase().indexOf("CBC");
            if (index != -1) {
                // The cast assumes a CBC spec always carries CbcParams. Any other params type
                // throws ClassCastException, which the catch below rewraps as 850623.
                CbcParams ivParamSpec = (CbcParams) spec.getParams();
                if (ivParamSpec != null) {
                    OctetString iv = new DerOctetString(ivParamSpec.getIv());
                    ivParameter = new AlgorithmIdentifier(encAlgOID, iv);
                } else {
                    // This exception is thrown inside the try, so the catch below wraps it as
                    // well. The caller sees 850623, with this one as its cause.
                    throw new PKIException("850622", "产生数字信封数据，CBC参数为空");
                }
            }
            return ivParameter;
        } catch (Exception ex) {
            throw new PKIException("850623", "产生数字信封数据失败", ex);
        }
    }


    /**
     * 产生会话密钥
     *
     * @param cipherSpec 算法说明
     * @return 会话密钥
     */
    private AsymmetricKey generateSessionKey(CipherSpec cipherSpec) throws PKIException {
        // Returns null when the transformation matches none of the branches, and every caller
        // turns that null into 850620. A new cipher therefore needs a branch here, an entry in
        // both tables and a branch in both decrypt methods.
        AsymmetricKey tmp = null;
        try {
            int index = cipherSpec.getAlgorithm().toUpperCase().indexOf("CBC");
            if (index != -1) {
                CbcParams ivKeySpec = (CbcParams) cipherSpec.getParams();
                // A CBC spec without CbcParams is rejected here as well. Every encrypt path calls
                // buildCipherParams first, so that method normally reports the missing IV before
                // this check is reached.
                if (ivKeySpec == null) {
                    throw new PKIException("850622", "产生数字信封数据，CBC参数为空");
                }
                IvParameterSpec iv = new IvParameterSpec(ivKeySpec.getIv());

                if (cipherSpec.getAlgorithm().equals("DES/CBC/PKCS7Padding")) {
                    // Sizes are in bits. DES gets 64 bits, i.e. 8 bytes including parity. DESede
                    // gets 192 bits, three 8-byte keys. RC2, IDEA, AES and RC4 get 128 bits, a
                    // 16-byte session key. These raw bytes are what later gets wrapped for each
                    // recipient.
                    tmp = cryptoProvider.generateKey(new CipherSpec("DES"), 64);
                } else if (cipherSpec.getAlgorithm().equals("DESede/CBC/PKCS7Padding")) {
                    tmp = cryptoProvider.generateKey(new CipherSpec("DESede"), 192);
                } else if (cipherSpec.getAlgorithm().equals("RC2/CBC/PKCS7Padding")) {
                    tmp = cryptoProvider.generateKey(new CipherSpec("RC2"), 128);
                } else if (cipherSpec.getAlgorithm().equals("IDEA/CBC/PKCS7Padding")) {
                    tmp = cryptoProvider.generateKey(new CipherSpec("IDEA"), 128);
                } else if (cipherSpec.getAlgorithm().equals("AES/CBC/PKCS7Padding")) {
                    tmp = cryptoProvider.generateKey(new CipherSpec("AES"), 128);
                }

            } else {
                // Reached only when CBC is absent. This test upper-cases the name, but the matches
                // below use exact equals, so a lower-case spelling passes this test and still
                // leaves tmp null.
                index = cipherSpec.getAlgorithm().toUpperCase().indexOf("ECB");
                if (index != -1) {
                    if (cipherSpec.getAlgorithm().equals("DES/ECB/PKCS7Padding")) {
                        tmp = cryptoProvider.generateKey(new CipherSpec("DES"), 64);
                    } else if (cipherSpec.getAlgorithm().equals("DESede/ECB/PKCS7Padding")) {
                        tmp = cryptoProvider.generateKey(new CipherSpec("DESede"), 192);
                    } else if (cipherSpec.getAlgorithm().equals("RC2/ECB/PKCS7Padding")) {
                        tmp = cryptoProvider.generateKey(new CipherSpec("RC2"), 128);
                    } else if (cipherSpec.getAlgorithm().equals("IDEA/ECB/PKCS7Padding")) {
                        tmp = cryptoProvider.generateKey(new CipherSpec("IDEA"), 128);
                    } else if (cipherSpec.getAlgorithm().equals("AES/ECB/PKCS7Padding")) {
                        tmp = cryptoProvider.generateKey(new CipherSpec("AES"), 128);
                    }
                } else if (cipherSpec.getAlgorithm().toUpperCase().equals("RC4")) {
                    tmp = cryptoProvider.generateKey(new CipherSpec("RC4"), 128);
                }

            }
        } catch (Exception ex) {
            // Any device failure, including the missing-CBC-parameter exception above, surfaces as
            // 850620 with the original as its cause.
            throw new PKIException("850620",
                    "产生数字信封数据，产生会话密钥失败", ex);
        }

        return tmp;
    }

    /**
     * 解析数字信封体
     */
    private void parseEnvelope(InputStream envelope) throws PKIException {

        // Reads exactly one top-level DER object. It must be a SEQUENCE holding a ContentInfo
        // whose content is EnvelopedData. Bytes after that object are never read.
        Asn1InputStream derDecoder = new Asn1InputStream(envelope);
        EnvelopedData envelopData = null;
        try {
            Asn1Sequence seq2 = (Asn1Sequence) derDecoder.readObject();
            envelopData = EnvelopedData.getInstance(ContentInfo.getInstance(seq2).getContent());
            // Every caller in this class passes a ByteArrayInputStream, for which close has no
            // effect.
            envelope.close();
            derDecoder.close();
        } catch (Exception ex) {
            throw new PKIException("850624", "解析数字信封数据失败", ex);
        }

        // Assigned only after a complete parse, so a failed load leaves any previously loaded
        // envelope in place for the decrypt methods.
        this.envelopeData = envelopData;
    }


    /**
     * 添加信封接收者证书
     *
     * @param recipient 接收者证书
     */
    public void addRecipient(Certificate2 recipient) throws PKIException {

        // No null or duplicate check is made, so the same certificate added twice yields two
        // identical recipient infos. Nothing removes entries, so one instance keeps every
        // recipient across all later encrypt calls.
        recipients.add(recipient);

    }


    /**
     * 将DER编码的数字信封体包装为ContentInfo结构
     *
     * @param contentInfo DER编码的数字信封体
     * @return 包装之后的数据
     */
    public byte[] wrapContentInfo(byte[] contentInfo) throws PKIException {
        // The argument must be a bare EnvelopedData encoding, such as the output of encrypt. The
        // result wraps it in a ContentInfo with the envelopedData content type, which is the form
        // parseEnvelope expects.
        EnvelopedData contentInfo1 = EnvelopedData.getInstance(CryptoUtils.readDerObject(contentInfo));
        byte[] data = CryptoUtils.encodeDer(new ContentInfo(PkcsObjectIdentifiers.ENVELOPED_DATA, contentInfo1));
        return data;
    }

    /**
     * 为所有已添加的接收者产生数字信封
     *
     * @param contentTypeOID 原文的contentType，若传null，则使用Pkcs7Signer.DATA_OID
     * @param content        需要被封装的数字信封内容
     * @param cipherSpec     信封的算法说明
     * @return DER编码的数字信封体
     */
    public byte[] encrypt(String contentTypeOID, byte[] content, CipherSpec cipherSpec) throws PKIException {

        // null falls back to the DATA_OID constant of Pkcs7Signer. The decrypt methods single out
        // the PKCS#7 data type only to report missing encrypted content with a specific message.
        if (contentTypeOID == null) {
            contentTypeOID = Pkcs7Signer.DATA_OID;
        }

        // Checked first, so an empty recipient list fails before any key or IV work is done.
        if (recipients.size() == 0) {
            throw new PKIException("850619", "产生数字信封数据，接收者证书为空");
        }

        // Exact, case-sensitive lookup on the transformation string, so the spec must use the same
        // spelling as the cipherOids keys.
        ObjectIdentifier encAlgOID = (ObjectIdentifier) cipherOids.get(cipherSpec.getAlgorithm());
        // The algorithm identifier and IV are built before any key is made, so a CBC spec lacking
        // an IV fails with no device call.
        AlgorithmIdentifier ivParameter = buildCipherParams(cipherSpec, encAlgOID);

        // One session key is shared by all recipients. Each recipient gets the same key bytes
        // encrypted under its own public key, and the content itself is encrypted only once.
        AsymmetricKey sessionKey = generateSessionKey(cipherSpec);
        if (sessionKey == null) {
            throw new PKIException("850620", "产生数字信封数据，产生会话密钥失败");
        }

        EncodableVector v = new DerEncodableVector();

        // Recipients are taken in the order added. decryptForRecipient finds its entry by issuer
        // and serial number, not by position in the set.
        for (int i = 0; i < recipients.size(); i++) {

            Certificate2 recipient = (Certificate2) recipients.get(i);
            BigInteger serialNumber = recipient.getSerialNumber();
            String issuerDNString = recipient.getIssuer();

            // The recipient is identified by issuer name plus serial number. decryptForRecipient
            // rebuilds this pair from the certificate it is given and compares with equals, so the
            // issuer string must produce the same X509Name on both sides.
            IssuerAndSerialNumber rid = new IssuerAndSerialNumber(new X509Name(issuerDNString), serialNumber);

            AlgorithmIdentifier keyEncAlgID = null;
            CipherSpec cipherSpec2 = null;

            // Substring tests on the key algorithm name, RSA first. Any name containing RSA uses
            // PKCS#1 key transport. Any other name containing EC uses the EC_DSA spec. Both are
            // recorded with a NULL parameter.
            if (recipient.getKeyAlgorithm().indexOf("RSA") != -1) {
                keyEncAlgID = new AlgorithmIdentifier(PkcsObjectIdentifiers.RSA_ENCRYPTION, new DerNull());
                cipherSpec2 = new CipherSpec("RSA/ECB/PKCS1PADDING");

            } else if (recipient.getKeyAlgorithm().indexOf("EC") != -1) {
                keyEncAlgID = new AlgorithmIdentifier(EcObjectIdentifiers.EC_DSA, new DerNull());
                cipherSpec2 = new CipherSpec("EC_DSA");

            } else {
                throw new PKIException("850621", "产生数字信封数据,加密算法不支持");
            }


            AsymmetricKey publicKey = recipient.getPublicKey();

            // The session key's raw bytes, not the key object, go to open along with the
            // recipient's public key. The returned bytes become encryptedKey, which
            // decryptForRecipient later passes to encryptBlock with the matching private key.
            byte[] encryptedKey = cryptoProvider.open(cipherSpec2, publicKey, sessionKey.getKeyData());

            // Version 0 is the CMS version for a key-transport recipient identified by issuer and
            // serial number.
            KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(new DerInteger(0), rid,
                    keyEncAlgID, new DerOctetString(encryptedKey));

            v.add(recipientInfo);

        }

        DerSet recipientInfos = new DerSet(v);

        // The content is enciphered only after every recipient has been handled, so an unsupported
        // recipient key aborts before any content work.
        byte[] encryptedData = cryptoProvider.open(cipherSpec, sessionKey, content);

        // The recorded content type is the caller's OID. The IV-bearing algorithm identifier from
        // buildCipherParams is what lets the decrypt side restore CBC mode.
        EncryptedContentInfo contentInfo = new EncryptedContentInfo(
                new ObjectIdentifier(contentTypeOID), ivParameter,
                new DerOctetString(encryptedData));

        // The result is a bare EnvelopedData encoding, not a ContentInfo. The load methods expect
        // a ContentInfo, so this output must pass through encodeContentInfo or wrapContentInfo
        // before it can be loaded back.
        EnvelopedData envelopedData = new EnvelopedData(new DerInteger(0), recipientInfos, contentInfo);

        byte[] encodeData = CryptoUtils.encodeDer(envelopedData);
        return encodeData;
    }

    /**
     * 产生数字信封
     *
     * @param contentTypeOID 原文的contentType，若传null，则使用Pkcs7Signer.DATA_OID
     * @param content        需要被封装的数字信封内容
     * @param cipherSpec     信封的算法说明
     * @param recipient      接收者证书
     * @return DER编码的数字信封体
     */
    public byte[] encryptForRecipient(String contentTypeOID, byte[] content, CipherSpec cipherSpec, Certificate2 recipient) throws PKIException {

        if (contentTypeOID == null) {
            contentTypeOID = Pkcs7Signer.DATA_OID;
        }

        // The recipients list is ignored entirely and a one-element recipient set is built, so
        // earlier addRecipient calls have no effect on this output.
        if (recipient == null) {
            throw new PKIException("850619", "产生数字信封数据，接收者证书为空");
        }

        BigInteger serialNumber = recipient.getSerialNumber();
        String issuerDNString = recipient.getIssuer();
        IssuerAndSerialNumber rid = new IssuerAndSerialNumber(new X509Name(issuerDNString), serialNumber);


        // From here the steps match encrypt with a single recipient, except that the recipient
        // identifier is built before the session key is generated.
        ObjectIdentifier encAlgOID = (ObjectIdentifier) cipherOids.get(cipherSpec.getAlgorithm());
        AlgorithmIdentifier ivParameter = buildCipherParams(cipherSpec, encAlgOID);

        AsymmetricKey sessionKey = generateSessionKey(cipherSpec);
        if (sessionKey == null) {
            throw new PKIException("850620", "产生数字信封数据，产生会话密钥失败");
        }

        AlgorithmIdentifier keyEncAlgID = null;
        CipherSpec cipherSpec2 = null;

        if (recipient.getKeyAlgorithm().indexOf("RSA") != -1) {
            keyEncAlgID = new AlgorithmIdentifier(PkcsObjectIdentifiers.RSA_ENCRYPTION, new DerNull());
            cipherSpec2 = new CipherSpec("RSA/ECB/PKCS1PADDING");

        } else if (recipient.getKeyAlgorithm().indexOf("EC") != -1) {
            keyEncAlgID = new AlgorithmIdentifier(EcObjectIdentifiers.EC_DSA, new DerNull());
            cipherSpec2 = new CipherSpec("EC_DSA");

        } else {
            throw new PKIException("850621", "产生数字信封数据,加密算法不支持");
        }

        AsymmetricKey publicKey = recipient.getPublicKey();

        // Same wrapping as in encrypt. The EC branch above lets this method accept EC keys, unlike
        // signThenEncrypt.
        byte[] encryptedKey = cryptoProvider.open(cipherSpec2, publicKey, sessionKey.getKeyData());

        KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(
                new DerInteger(0), rid, keyEncAlgID,
                new DerOctetString(encryptedKey));

        EncodableVector v = new DerEncodableVector();

        v.add(recipientInfo);

        DerSet recipientInfos = new DerSet(v);

        // The content is encrypted with the session key whose wrapped copy is in the single
        // recipient info.
        byte[] encryptedData = cryptoProvider.open(cipherSpec, sessionKey, content);

        EncryptedContentInfo contentInfo = new EncryptedContentInfo(
                new ObjectIdentifier(contentTypeOID), ivParameter,
                new DerOctetString(encryptedData));

        EnvelopedData envelopedData = new EnvelopedData(new DerInteger(0), recipientInfos, contentInfo);

        byte[] encodeData = CryptoUtils.encodeDer(envelopedData);
        return encodeData;

    }

    /**
     * 将DER编码的数字信封体封装成ContentInfo结构的DER编码数据
     *
     * @param content DER编码的数字信封体
     * @return ContentInfo结构的DER编码数据
     */
    public byte[] encodeContentInfo(byte[] content) throws PKIException {

        // Performs the same steps as wrapContentInfo: it decodes the argument as EnvelopedData and
        // re-encodes it inside a ContentInfo of type envelopedData.
        EnvelopedData contentInfo = EnvelopedData.getInstance(
                CryptoUtils.readDerObject(content));
        byte[] data = CryptoUtils.encodeDer(new ContentInfo(
                PkcsObjectIdentifiers.ENVELOPED_DATA, contentInfo));
        return data;
    }

    /**
     * 先对原文进行签名再加密而成的数字信封
     *
     * @param contentTypeOID 原文的contentType
     * @param content        需要被封装的数字信封内容，传原文，而不是签名数据
     * @param sigAlgOID      签名算法标识
     * @param cipherSpec     信封的算法说明
     * @param signerKey      证书相关的私钥
     * @param signerCert     签名证书
     * @param recipientCert  接收者证书
     * @return return DER编码的数字信封体
     */
    public byte[] signThenEncrypt(String contentTypeOID, byte[] content, String sigAlgOID, CipherSpec cipherSpec,
                                  AsymmetricKey signerKey, Certificate2 signerCert, Certificate2 recipientCert) throws PKIException {

        // Unlike encrypt, contentTypeOID is not defaulted. It is used as given when the
        // EncryptedContentInfo is built, after all signing work is done.
        if (recipientCert == null) {
            throw new PKIException("850643", "产生Crypto API形式的签名数字信封数据，接收者证书为空");
        }

        PrivateKey privatekey;
        X509Certificate certificate;
        BigInteger serialNumber;
        String issuerDNString;

        Collection certList;
        CertStore certStore = null;

        CmsSignedDataGenerator signedDataGenerator;

        ByteArrayContentSource cmsContentSource;

        // The CMS generator below takes JCA types, so the signer key is converted to a PrivateKey
        // and the signer certificate is re-parsed with the standard X.509 CertificateFactory.
        privatekey = CryptoUtils.toPrivateKey(signerKey);
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream bIn = new ByteArrayInputStream(signerCert.getEncoded());
            certificate = (X509Certificate) cf.generateCertificate(bIn);
        } catch (Exception e1) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e1);

        }

        // The store holds only the signer's own certificate. That certificate is what
        // decryptSigned later finds, by signer id, inside the signed data.
        certList = new ArrayList();
        certList.add(certificate);

        CollectionCertStoreParameters params = new CollectionCertStoreParameters(
                certList);
        try {
            // The store is requested from the provider named BC, which must be registered with the
            // JCA. Otherwise this call throws NoSuchProviderException.
            certStore = CertStore.getInstance("Collection", params, "BC");
        } catch (NoSuchProviderException e2) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e2);

        } catch (NoSuchAlgorithmException e2) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e2);

        } catch (InvalidAlgorithmParameterException e2) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e2);

        }

        signedDataGenerator = new CmsSignedDataGenerator();
        // sigAlgOID is passed through unchanged with the JCA key and certificate.
        signedDataGenerator.addSigner(privatekey, certificate, sigAlgOID);
        try {
            signedDataGenerator.addCertificatesAndCrls(certStore);
        } catch (CMSException e3) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e3);

        } catch (CertStoreException e3) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e3);
        }

        // The original content, not a digest of it, is the source the signature is computed over.
        cmsContentSource = new ByteArrayContentSource(content);

        SignedDataParser signedData = null;

        try {
            // decryptSigned recovers the original bytes with getSignedContent on this structure,
            // so the content has to be carried inside the signed data produced here.
            signedData = signedDataGenerator.generate(cmsContentSource, true, "BC");
        } catch (CMSException e4) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e4);

        } catch (NoSuchProviderException e4) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e4);

        } catch (NoSuchAlgorithmException e4) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e4);

        }

        byte[] contentAfterSigned = null;

        try {
            // The full DER of the signed data, not the original content, becomes the plaintext
            // that the envelope encrypts.
            contentAfterSigned = signedData.getEncoded();
        } catch (IOException e5) {
            throw new PKIException("850642", "产生Crypto API形式的签名数字信封数据失败", e5);
        }

        serialNumber = recipientCert.getSerialNumber();
        issuerDNString = recipientCert.getIssuer();

        IssuerAndSerialNumber rid = new IssuerAndSerialNumber(new X509Name(issuerDNString), serialNumber);


        // Cipher OID and parameters are handled as in encrypt. An unsupported spec is detected
        // only after the signing step has already run.
        ObjectIdentifier encAlgOID = (ObjectIdentifier) cipherOids.get(cipherSpec.getAlgorithm());
        AlgorithmIdentifier ivParameter = buildCipherParams(cipherSpec, encAlgOID);

        AsymmetricKey sessionKey = generateSessionKey(cipherSpec);
        if (sessionKey == null) {
            throw new PKIException("850620", "产生数字信封数据，产生会话密钥失败");
        }

        // Only RSA recipients are accepted on this path, and the check runs after the session key
        // has been generated. decryptSigned likewise always unwraps with PKCS#1 RSA.
        if (recipientCert.getKeyAlgorithm().indexOf("RSA") == -1) {
            throw new PKIException("850621", "产生数字信封数据,加密算法不支持");
        }

        AlgorithmIdentifier keyEncAlgID = new AlgorithmIdentifier(PkcsObjectIdentifiers.RSA_ENCRYPTION, new DerNull());
        AsymmetricKey publicKey = recipientCert.getPublicKey();
        byte[] encryptedKey = cryptoProvider.open(new CipherSpec("RSA/ECB/PKCS1PADDING"), publicKey, sessionKey.getKeyData());

        KeyTransRecipientInfo recipientInfo = new KeyTransRecipientInfo(
                new DerInteger(0), rid, keyEncAlgID,
                new DerOctetString(encryptedKey));

        EncodableVector v = new DerEncodableVector();

        v.add(recipientInfo);

        DerSet recipientInfos = new DerSet(v);


        // The signed-data bytes are encrypted. With a padded block cipher the ciphertext length
        // rounds up to the next whole block. For example, 1000 bytes under AES-CBC give 1008
        // bytes, and 1008 bytes would give 1024.
        byte[] encryptedData = cryptoProvider.open(cipherSpec, sessionKey, contentAfterSigned);

        // The caller's content type is recorded even though the encrypted bytes are a signed-data
        // structure.
        EncryptedContentInfo contentInfo = new EncryptedContentInfo(
                new ObjectIdentifier(contentTypeOID), ivParameter,
                new DerOctetString(encryptedData));

        EnvelopedData envelopedData = new EnvelopedData(new DerInteger(0), recipientInfos, contentInfo);

        byte[] encodeData = CryptoUtils.encodeDer(envelopedData);
        return encodeData;
    }

    /**
     * 给定接收者的证书，解密数字信封
     *
     * @param recipient    本次封装数字信封所用到的私钥对应的证书
     * @param recipientKey 私钥
     * @return return the digital envelope data after unsealed
     */
    public byte[] decryptForRecipient(Certificate2 recipient, AsymmetricKey recipientKey) throws PKIException {


        EncryptedContentInfo contentInfo = null;

        byte[] originalContent = null;

        ObjectIdentifier contentTypeoid;

        byte[] encryptedKey;

        try {
            // Requires a prior load or setEnvelopeData. While envelopeData is still null this line
            // throws NullPointerException, which the outer catch turns into 850624.
            contentInfo = envelopeData.getEncryptedContentInfo();
            if (contentInfo == null)
                throw new PKIException("850625", "待解析数字信封数据为空");

            contentTypeoid = contentInfo.getContentType();
            // For the PKCS#7 data type, missing encrypted content gets a specific message. For any
            // other type, missing content throws from getOctets. Both cases end as 850624.
            if (contentTypeoid.equals(PkcsObjectIdentifiers.DATA)) {
                if (contentInfo.getEncryptedContent() == null) {
                    throw new PKIException("850624", "解析数字信封数据失败",
                            new Exception("no sourceData to be verify."));
                } else {
                    originalContent = contentInfo.getEncryptedContent().getOctets();
                }
            } else {
                originalContent = contentInfo.getEncryptedContent().getOctets();
            }

            Asn1Set s = envelopeData.getRecipientInfos();

            byte[] result = null;

            boolean flag = false;

            // Every recipient info is compared, and the loop does not stop at a match. If several
            // entries match, the plaintext from the last one is returned.
            for (int index = 0; index < s.size(); index++) {

                // Each element is read as a KeyTransRecipientInfo, the only kind this class
                // writes.
                KeyTransRecipientInfo encryptedContentInfo = KeyTransRecipientInfo
                        .getInstance(envelopeData.getRecipientInfos().getObjectAt(index));

                String issueName = recipient.getIssuer();
                BigInteger serialNumber = recipient.getSerialNumber();

                // Built from the caller's certificate with the same constructor encrypt used. It
                // matches only when issuer and serial equal the values recorded at encryption
                // time.
                IssuerAndSerialNumber rid = new IssuerAndSerialNumber(new X509Name(issueName), serialNumber);

                if (rid.equals(encryptedContentInfo.getRecipientId())) {

                    encryptedKey = encryptedContentInfo.getEncryptedKey().getOctets();


                    CipherSpec cipherSpec2 = null;

                    AlgorithmIdentifier ivParameter1 = contentInfo.getContentEncryptionAlgorithm();
                    ObjectIdentifier encAlgOID = ivParameter1.getObjectId();

                    // The key-transport spec is chosen from the recipient info's own OID.
                    // RSA_ENCRYPTION selects PKCS#1, and anything else falls to EC_DSA, mirroring
                    // the two cases the encrypt methods can write.
                    if (encryptedContentInfo.getKeyEncryptionAlgorithm().getObjectId().getId()
                            .equals(PkcsObjectIdentifiers.RSA_ENCRYPTION.getId())) {

                        cipherSpec2 = new CipherSpec("RSA/ECB/PKCS1PADDING");
                    } else {

                        cipherSpec2 = new CipherSpec("EC_DSA");
                    }

                    // The bytes returned by encryptBlock with the private key are used as the raw
                    // session key. For an AES envelope made by this class these are the 16 bytes
                    // generated at encryption.
                    byte[] generatedCek = cryptoProvider.encryptBlock(cipherSpec2, recipientKey, encryptedKey);

                    // Maps the content-encryption OID back to a transformation string. An OID
                    // missing from cipherNames gives null, the indexOf below then throws
                    // NullPointerException, and the method ends with 850624.
                    String cipherName = (String) cipherNames.get(encAlgOID);

                    AsymmetricKey key2;
                    CipherSpec spec2;

                    int index2 = cipherName.indexOf("CBC");
                    if (index2 != -1) {

                        // The IV is read back from the OCTET STRING that buildCipherParams stored
                        // as the algorithm parameter. A NULL parameter there would fail this cast.
                        OctetString ivParameters1 = (DerOctetString) ivParameter1
                                .getParameters();

                        CbcParams eiv = new CbcParams();
                        eiv.setIv(ivParameters1.getOctets());

                        if (cipherName.equals("DES/CBC/PKCS7Padding")) {
                            spec2 = new CipherSpec("DES/CBC/PKCS7Padding", eiv);
                            key2 = new AsymmetricKey("DES", generatedCek);
                        } else if (cipherName
                                .equals("DESede/CBC/PKCS7Padding")) {
                            spec2 = new CipherSpec("DESede/CBC/PKCS7Padding", eiv);
                            key2 = new AsymmetricKey("DESede", generatedCek);
                        } else if (cipherName.equals("RC2/CBC/PKCS7Padding")) {
                            spec2 = new CipherSpec("RC2/CBC/PKCS7Padding", eiv);
                            key2 = new AsymmetricKey("RC2", generatedCek);
                        } else if (cipherName.equals("AES/CBC/PKCS7Padding")) {
                            spec2 = new CipherSpec("AES/CBC/PKCS7Padding", eiv);
                            key2 = new AsymmetricKey("AES", generatedCek);
                        } else {
                            spec2 = null;
                            key2 = null;
                        }

                    } else {
                        index2 = cipherName.indexOf("ECB");
                        if (index2 != -1) {

                            if (cipherName.equals("DES/ECB/PKCS7Padding")) {
                                key2 = new AsymmetricKey("DES", generatedCek);
                                spec2 = new CipherSpec("DES/ECB/PKCS7Padding");
                            } else if (cipherName.equals("DESede/ECB/PKCS7Padding")) {
                                spec2 = new CipherSpec("DESede/ECB/PKCS7Padding");
                                key2 = new AsymmetricKey("DESede", generatedCek);
                            } else if (cipherName.equals("RC2/ECB/PKCS7Padding")) {
                                spec2 = new CipherSpec("RC2/ECB/PKCS7Padding");
                                key2 = new AsymmetricKey("RC2", generatedCek);
                            } else if (cipherName.equals("AES/ECB/PKCS7Padding")) {
                                spec2 = new CipherSpec("AES/ECB/PKCS7Padding");
                                key2 = new AsymmetricKey("AES", generatedCek);
                            } else {
                                spec2 = null;
                                key2 = null;
                            }
                        } else if (cipherName.equals("RC4")) {
                            spec2 = new CipherSpec("RC4");
                            // The RC4 key type name depends on the device. The software
                            // implementation gets RC4, and any other device gets RC4_KEY.
                            if (cryptoProvider instanceof SoftwareCryptoService) {
                                key2 = new AsymmetricKey("RC4", generatedCek);
                            } else {
                                key2 = new AsymmetricKey("RC4_KEY", generatedCek);
                            }
                        } else {
                            // Reached for any name containing neither CBC nor ECB other than RC4.
                            // Because it is thrown inside the try, it leaves the method wrapped in
                            // 850624.
                            throw new PKIException("850629", "产生签名数字信封数据,算法不支持"
                                    + "Algorithm is:" + cipherName);
                        }
                    }

                    // The content is deciphered with the recovered key and the rebuilt spec. The
                    // flag records that at least one recipient info belonged to this certificate.
                    result = cryptoProvider.encryptBlock(spec2, key2, originalContent);
                    flag = true;
                }

            }

            // With no matching recipient this raises 850634. Since it is thrown inside the try,
            // the caller receives it as the cause of 850624.
            if (!flag) {
                throw new PKIException("850634", "使用的私钥证书和封装数字信封的公钥证书不匹配");
            }

            return result;
        } catch (Exception e) {
            // Every failure, including the specific PKIExceptions above, leaves this method as
            // 850624 with the original exception as its cause.
            throw new PKIException("850624", "解析数字信封数据失败", e);
        }

    }

    /**
     * 当数字信封由先签名后加密所得时，通过此函数来解密数字信封
     *
     * @param recipient    本次封装数字信封所用到的私钥对应的证书
     * @param recipientKey 私钥
     * @return return the digital envelope data after unsealed
     */
    public byte[] decryptSigned(Certificate2 recipient, AsymmetricKey recipientKey) throws PKIException {

        try {

            // Same precondition as decryptForRecipient: an envelope must have been loaded or set
            // first.
            EncryptedContentInfo encryptedCInfo = envelopeData.getEncryptedContentInfo();
            if (encryptedCInfo == null) {
                throw new PKIException("850638", "待解析的Crypto API签名数字信封数据中,加密信息为空");
            }

            byte[] encryptedContent = null;
            ObjectIdentifier contentTypeoid = encryptedCInfo.getContentType();

            if (contentTypeoid.equals(PkcsObjectIdentifiers.DATA)) {
                if (encryptedCInfo.getEncryptedContent() == null) {
                    throw new PKIException("850637", "解析Crypto API的签名数字信封数据失败",
                            new Exception("no sourceData to be verify."));
                } else {
                    encryptedContent = encryptedCInfo.getEncryptedContent().getOctets();
                }

            } else {

                encryptedContent = encryptedCInfo.getEncryptedContent().getOctets();

            }


            byte[] generatedCek = null;

            byte[] result;

            Asn1Set s = envelopeData.getRecipientInfos();

            // Only the first recipient info is read, which fits single-recipient envelopes such as
            // those signThenEncrypt produces.
            KeyTransRecipientInfo encryptedContentInfo = KeyTransRecipientInfo
                    .getInstance(s.getObjectAt(0));

            byte[] encryptedKey = encryptedContentInfo.getEncryptedKey().getOctets();

            // A null recipient, as decryptUnchecked passes, skips the identity check. The first
            // recipient info is then used whoever it names.
            if (recipient != null) {

                String issueName = recipient.getIssuer();
                BigInteger serialNumber = recipient.getSerialNumber();
                IssuerAndSerialNumber rid = new IssuerAndSerialNumber(new X509Name(issueName), serialNumber);

                if (!rid.equals(encryptedContentInfo.getRecipientId())) {
                    throw new PKIException("850639", "待解析的Crypto API签名数字信封数据中,接收者证书不匹配");
                }
            }


            CipherSpec cipherSpec2 = null;
            AsymmetricKey key2 = null;

            AlgorithmIdentifier ivParameter1 = encryptedCInfo.getContentEncryptionAlgorithm();
            ObjectIdentifier encAlgOID = ivParameter1.getObjectId();

            // Always PKCS#1 RSA, matching signThenEncrypt, which refuses non-RSA recipient keys.
            generatedCek = cryptoProvider.encryptBlock(new CipherSpec("RSA/ECB/PKCS1PADDING"), recipientKey, encryptedKey);

            // An OID missing from cipherNames gives a null name, and the indexOf below then fails.
            // The result reaches the caller as 850637.
            String cipherName = (String) cipherNames.get(encAlgOID);
            int index2 = cipherName.indexOf("CBC");
            if (index2 != -1) {

                OctetString ivParameters1 = (DerOctetString) ivParameter1
                        .getParameters();

                CbcParams eiv = new CbcParams();
                eiv.setIv(ivParameters1.getOctets());

                if (cipherName.equals("DES/CBC/PKCS7Padding")) {
                    cipherSpec2 = new CipherSpec("DES/CBC/PKCS7Padding", eiv);
                    key2 = new AsymmetricKey("DES", generatedCek);
                } else if (cipherName
                        .equals("DESede/CBC/PKCS7Padding")) {
                    cipherSpec2 = new CipherSpec("DESede/CBC/PKCS7Padding", eiv);
                    key2 = new AsymmetricKey("DESede", generatedCek);
                } else if (cipherName.equals("RC2/CBC/PKCS7Padding")) {
                    cipherSpec2 = new CipherSpec("RC2/CBC/PKCS7Padding", eiv);
                    key2 = new AsymmetricKey("RC2", generatedCek);
                } else if (cipherName.equals("AES/CBC/PKCS7Padding")) {
                    cipherSpec2 = new CipherSpec("AES/CBC/PKCS7Padding", eiv);
                    key2 = new AsymmetricKey("AES", generatedCek);
                }

            } else {
                index2 = cipherName.indexOf("ECB");
                if (index2 != -1) {

                    if (cipherName.equals("DES/ECB/PKCS7Padding")) {
                        cipherSpec2 = new CipherSpec("DES/ECB/PKCS7Padding");
                        key2 = new AsymmetricKey("DES", generatedCek);
                    } else if (cipherName.equals("DESede/ECB/PKCS7Padding")) {
                        cipherSpec2 = new CipherSpec("DESede/ECB/PKCS7Padding");
                        key2 = new AsymmetricKey("DESede", generatedCek);
                    } else if (cipherName.equals("RC2/ECB/PKCS7Padding")) {
                        cipherSpec2 = new CipherSpec("RC2/ECB/PKCS7Padding");
                        key2 = new AsymmetricKey("RC2", generatedCek);
                    } else if (cipherName.equals("AES/ECB/PKCS7Padding")) {
                        cipherSpec2 = new CipherSpec("AES/ECB/PKCS7Padding");
                        key2 = new AsymmetricKey("AES", generatedCek);
                    }

                } else if (cipherName.equals("RC4")) {

                    cipherSpec2 = new CipherSpec("RC4");
                    // Unlike decryptForRecipient, this path always uses the RC4 key type name,
                    // whatever the device.
                    key2 = new AsymmetricKey("RC4", generatedCek);
                } else {
                    throw new PKIException("850640", "解析的Crypto API签名数字信封数据,加密算法不支持"
                            + "Algorithm is:" + cipherName);
                }
            }

            // The plaintext is expected to be a DER signed-data structure. If it does not parse,
            // SignedDataParser fails and the method ends with 850637.
            result = cryptoProvider.encryptBlock(cipherSpec2, key2, encryptedContent);

            SignedDataParser cmsSignedDataParser = new SignedDataParser(
                    result);

            // The certificates embedded in the signed data form the store the signer certificate
            // is looked up in. Verification therefore uses the sender's embedded certificate, not
            // any certificate the caller supplies.
            CertStore certStore = cmsSignedDataParser.getCertificatesAndCrls(
                    "Collection", "BC");

            // Only the first signer is verified. Any further signers are not checked.
            Iterator it = cmsSignedDataParser.getSignerInfos().getSigners().iterator();
            if (it.hasNext()) {
                SignerInfo signer = (SignerInfo) it
                        .next();
                Collection certCollection = certStore
                        .getCertificates(signer.getSignerId());
                Iterator certIt = certCollection.iterator();
                // next is called without a hasNext check, so a signer whose certificate is missing
                // from the store ends in NoSuchElementException, wrapped as 850637.
                X509Certificate cert = (X509Certificate) certIt.next();
                if (!signer.verify(cert, "BC")) {
                    throw new PKIException("850641", "850641");
                }
            } else {

                // With no signers at all, the decrypted signed-data DER itself is returned instead
                // of the inner original content.
                return result;
            }

            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            // After successful verification, the encapsulated original content is written out and
            // returned.
            cmsSignedDataParser.getSignedContent().write(bOut);

            return bOut.toByteArray();
        } catch (Exception e) {
            // All failures, including the specific codes above, reach the caller as 850637 with
            // the original exception as cause.
            throw new PKIException("850637", "解析Crypto API的签名数字信封数据失败", e);
        }
    }

    /**
     * 当数字信封由先签名后加密所得时，通过此函数来解密数字信封，此函数不做签名证书和加密证书的匹配检查，由调用者自己决定
     *
     * @param recipientKey 私钥
     * @return return the digital envelope data after unsealed
     */
    public byte[] decryptUnchecked(AsymmetricKey recipientKey) throws PKIException {
        // Passes a null certificate, which skips only the recipient-id match. The first recipient
        // info is unwrapped, and the signature is still verified against the embedded certificate.
        return decryptSigned(null, recipientKey);
    }

    /**
     * 解包ContentInfo结构数据
     *
     * @param undecodedContentInfo 需要进行解包操作的ContentInfo结构数据
     * @return 去除ContentInfo结构后的DER编码的数字信封体
     */
    public byte[] unwrapContentInfo(byte[] undecodedContentInfo) throws PKIException {

        // Accepts only a ContentInfo of type envelopedData and returns the inner EnvelopedData
        // re-encoded as DER, the inverse of wrapContentInfo.
        ContentInfo contentInfo = ContentInfo.getInstance(CryptoUtils.readDerObject(undecodedContentInfo));
        if (!contentInfo.getContentType().equals(PkcsObjectIdentifiers.ENVELOPED_DATA)) {
            throw new PKIException("850632", "数据类型不是数字信封");
        }

        return CryptoUtils.encodeDer(EnvelopedData.getInstance(contentInfo.getContent()));
    }

    /**
     * @param env 要使用的PKCS7数字信封
     */
    public void setEnvelopeData(EnvelopedData env) throws PKIException {
        // Replaces the envelope used by the decrypt methods without any parsing. A null argument
        // leaves the decrypt methods failing at their first access.
        envelopeData = env;
    }

    /**
     * 从文件读取并解析DER格式或者BASE64编码格式的数字信封
     *
     * @param fileInfo 需要从其中读取数字信封的文件，该文件需为DER格式或者BASE64编码格式
     */
    public void loadFile(String fileInfo) throws PKIException {
        byte[] buf;
        try {
            // Reads the file into a buffer sized from available() and hands it to loadBytes, which
            // decides between Base64 and DER. Open and read failures become 850624.
            FileInputStream in = new FileInputStream(fileInfo);
            buf = new byte[in.available()];
            in.read(buf);
            in.close();
        } catch (Exception e) {
            throw new PKIException("850624", "解析数字信封数据失败", e);
        }

        this.loadBytes(buf);
    }

    /**
     * 解析DER格式或者BASE64编码格式的数字信封
     *
     * @param envelopedData DER格式或者BASE64编码格式的数字信封
     */
    public void loadBytes(byte[] envelopedData) throws PKIException {

        // Base64 is detected with CryptoUtils.isBase64, and detected text is cleaned and decoded
        // first. Either way, the resulting DER must be a ContentInfo wrapping EnvelopedData, so
        // bare output from encrypt must first go through encodeContentInfo.
        if (CryptoUtils.isBase64(envelopedData)) {
            envelopedData = Base64Util.decode(
                    CryptoUtils.cleanBase64(envelopedData));
        }
        parseEnvelope(new ByteArrayInputStream(envelopedData));

    }

    /**
     * 从File读取并解析BASE64编码格式的数字信封
     *
     * @param filepath 需要从其中读取数字信封的文件，该文件需为BASE64编码格式
     */
    public void loadBase64File(String filepath) throws PKIException {

        byte[] b;
        try {
            // Same read as loadFile, but the bytes are always treated as Base64 text.
            FileInputStream fin = new FileInputStream(filepath);
            b = new byte[fin.available()];
            fin.read(b);
            fin.close();
        } catch (Exception e) {
            throw new PKIException("850624", "解析数字信封数据失败", e);
        }

        this.loadBase64Bytes(b);
    }

    /**
     * 解析BASE64编码格式的数字信封
     *
     * @param b BASE64编码格式的数字信封
     */
    public void loadBase64Bytes(byte[] b) throws PKIException {

        ByteArrayInputStream bin;
        // Always cleaned and decoded with no format check, so raw DER input belongs in loadBytes
        // or loadDerBytes instead.
        b = Base64Util.decode(CryptoUtils.cleanBase64(b));
        bin = new ByteArrayInputStream(b);

        parseEnvelope(bin);
    }

    /**
     * 从文件读取并解析DER编码格式的数字信封
     *
     * @param filepath 数字信封文件路径
     */
    public void loadDerFile(String filepath) throws PKIException {

        byte[] b;
        try {
            // Same read as loadFile, but the bytes are handed to the DER parser with no Base64
            // check.
            FileInputStream fin = new FileInputStream(filepath);
            b = new byte[fin.available()];
            fin.read(b);
            fin.close();
        } catch (Exception e) {
            throw new PKIException("850624", "解析数字信封数据失败", e);
        }

        this.loadDerBytes(b);
    }

    /**
     * 解析DER编码格式的数字信封
     *
     * @param env DER编码格式的数字信封
     */
    public void loadDerBytes(byte[] env) throws PKIException {

        // The bytes go straight to the parser and must be a ContentInfo-wrapped EnvelopedData. A
        // bare EnvelopedData from encrypt must first be wrapped with encodeContentInfo.
        parseEnvelope(new ByteArrayInputStream(env));
    }

}
