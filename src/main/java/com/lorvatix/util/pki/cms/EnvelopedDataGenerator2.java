/*
 * Collects the recipients of an enveloped-data message and turns each one into a CMS RecipientInfo
 * carrying the content key encrypted for that recipient. addRecipient and addKeyRecipient append a
 * RecipientInfoBuilder to the shared recipients list, recording a public key, its algorithm
 * identifier and either a certificate or a key identifier. EnvelopedDataStreamGenerator later
 * walks that list and calls encryptKeyFor on each builder with the generated content key, so every
 * recipient must be added before the envelope is produced. The protected helpers create cipher
 * parameters and wrap them into an AlgorithmIdentifier.
 */
package com.lorvatix.util.pki.cms;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1InputStream;
import com.lorvatix.util.pki.asn1.Asn1Object;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.cms.IssuerAndSerialNumber;
import com.lorvatix.util.pki.asn1.cms.KeyEncryptionInfo;
import com.lorvatix.util.pki.asn1.cms.KeyTransRecipientInfo;
import com.lorvatix.util.pki.asn1.cms.RecipientIdentifier;
import com.lorvatix.util.pki.asn1.cms.RecipientInfo;
import com.lorvatix.util.pki.asn1.cms.RecipientParameters;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.SubjectPublicKeyInfo;
import com.lorvatix.util.pki.asn1.x509.TbsCertificateStructure;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;

import java.io.IOException;
import java.security.AlgorithmParameterGenerator;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.SecretKey;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * 数字信封数据生成器
 */
public class EnvelopedDataGenerator2 {

    /**
     * String forms of algorithm OIDs, the last six taken from PkcsObjectIdentifiers; rc2Oid is the
     * one generateAlgorithmParameters tests to pick its RC2 path.
     */
    public static final String oidInternalA = "1.3.6.1.4.1.188.7.1.1.2";
    public static final String oidInternalB = "1.2.840.113533.7.66.10";
    public static final String aes128EcbOid = "2.16.840.1.101.3.4.1.1";
    public static final String aes128CbcOid = "2.16.840.1.101.3.4.1.2";
    public static final String tripleDesOid = PkcsObjectIdentifiers.tripleDes.getId();
    public static final String desOid = PkcsObjectIdentifiers.des.getId();
    public static final String tripleDesWrapOid = PkcsObjectIdentifiers.tripleDesWrap.getId();
    public static final String rc2WrapOid = PkcsObjectIdentifiers.rc2Wrap.getId();
    public static final String passwordKekOid = PkcsObjectIdentifiers.passwordKek.getId();
    public static final String rc2Oid = PkcsObjectIdentifiers.rc2Cbc.getId();

    private static final EnvelopedHelper helper = EnvelopedHelper.INSTANCE;

    /**
     * Raw list of RecipientInfoBuilder objects in insertion order; the stream subclass casts each
     * element back to a builder, so nothing else may be stored here.
     */
    List recipients = new ArrayList();
    /**
     * Source of the 8 IV bytes used for RC2 parameters in generateAlgorithmParameters.
     */
    SecureRandom random = new SecureRandom();

    public EnvelopedDataGenerator2() {
    }

    /**
     * 向数字信封数据添加一个新接收者
     *
     * @param cert 公钥证书，使用此证书中的公钥进行加密
     */
    public void addRecipient(Certificate2 cert) throws IllegalArgumentException {
        // The builder keeps the certificate, so encryptKeyFor later identifies this recipient by
        // issuer name and serial number.
        recipients.add(new EnvelopedDataGenerator2.RecipientInfoBuilder(cert));
    }

    /**
     * 向数字信封数据添加一个新接收者
     *
     * @param wrappingKey 加密用的公钥
     * @param keyID       密钥ID
     * @throws IllegalArgumentException 无法从wrappingKey中提取密钥算法
     */
    public void addKeyRecipient(AsymmetricKey wrappingKey, byte[] keyID)
            throws IllegalArgumentException {
        try {
            // With no certificate, the key ID wrapped as an OCTET STRING becomes the
            // RecipientIdentifier in encryptKeyFor.
            recipients.add(new EnvelopedDataGenerator2.RecipientInfoBuilder(wrappingKey, new AsnOctetString(keyID)));
        } catch (PKIException e) {
            // Turns the builder's checked PKIException into the unchecked exception this method
            // declares, keeping the cause.
            throw new IllegalArgumentException("can't extract key algorithm from this key", e);
        }
    }

    /**
     * Asks the named provider for a parameter generator for the OID. For RC2 it is first
     * initialised with a random 8-byte IV and an effective key size of the key length in bits,
     * e.g. a 16-byte key gives 128; other algorithms use the generator's defaults. An algorithm
     * the provider does not know yields null, which buildAlgorithmIdentifier turns into ASN.1 NULL
     * parameters.
     */
    protected AlgorithmParameters generateAlgorithmParameters(
            String encryptionOID,
            SecretKey encKey,
            String provider)
            throws NoSuchProviderException, CMSException {
        AlgorithmParameters algorithmParameters = null;
        try {
            AlgorithmParameterGenerator paramGen = AlgorithmParameterGenerator.getInstance(encryptionOID, provider);

            if (encryptionOID.equals(rc2Oid)) {
                byte[] iv = new byte[8];
                random.setSeed(System.currentTimeMillis());
                random.nextBytes(iv);
                try {
                    paramGen.init(new RC2ParameterSpec(encKey.getEncoded().length * 8, iv));
                } catch (InvalidAlgorithmParameterException e) {
                    throw new CMSException("parameters generation error: " + e, e);
                }
            }
            algorithmParameters = paramGen.generateParameters();
        } catch (NoSuchAlgorithmException e) {
            // 不支持的算法返回null
        }
        return algorithmParameters;
    }

    /**
     * Re-parses the parameters' ASN.1 encoding into an object so it can sit beside the OID in the
     * identifier; with no parameters an ASN.1 NULL takes that place.
     */
    protected AlgorithmIdentifier buildAlgorithmIdentifier(String encryptionOID, AlgorithmParameters algorithmParameters) throws IOException {
        Asn1Primitive params;
        if (algorithmParameters != null) {
            Asn1InputStream aOut = new Asn1InputStream(algorithmParameters.getEncoded("ASN.1"));
            params = aOut.readObject();
        } else {
            params = new AsnNull();
        }
        return new AlgorithmIdentifier(new AsnOid(encryptionOID), params);
    }

    /**
     * Per-recipient state whose filled fields depend on the constructor used. Only the certificate
     * and key-with-identifier forms set publicKey, which encryptKeyFor needs; the secret-key forms
     * set contentKey and key-wrap or recipient-parameter fields instead.
     */
    protected class RecipientInfoBuilder {
        Asn1Parameters keyInfo;
        Certificate2 certificate;
        AsymmetricKey publicKey;
        AlgorithmIdentifier keyAlgorithm;
        Asn1Parameters keyProvider;
        SecretKey contentKey;
        KeyEncryptionInfo keyEncryptionInfo;
        AlgorithmIdentifier keyWrapAlgorithm;
        RecipientParameters recipientParams;

        /**
         * Reads the public key and the algorithm identifier from the subjectPublicKeyInfo of the
         * certificate's TBS part; that identifier is later copied into the KeyTransRecipientInfo.
         */
        RecipientInfoBuilder(Certificate2 cert) {
            this.certificate = cert;
            try {
                this.publicKey = cert.getPublicKey();
            } catch (PKIException e1) {
            }
            TbsCertificateStructure ti = null;
            try {
                ti = TbsCertificateStructure.getInstance(
                        Asn1Object.fromByteArray(cert.getTbsBytes()));
            } catch (PKIException | IOException e) {

            }
            this.keyAlgorithm = ti.getSubjectPublicKeyInfo().getAlgorithmId();
        }

        /**
         * Encrypts the raw content key bytes under the recipient public key through the device
         * with RSA and PKCS#1 padding. A certificate recipient is identified by issuer and serial
         * number re-read from the TBS bytes, a key recipient by its key-ID octet string; the
         * algorithm identifier saved at construction is reused in both cases.
         */
        RecipientInfo encryptKeyFor(AsymmetricKey contentKey, CryptoDevice device) throws IOException, GeneralSecurityException, PKIException {
            byte[] encrypt = device.open(new CipherSpec("RSA/ECB/PKCS1PADDING"), publicKey, contentKey.getKeyData());
            AsnOctetString encryptedEncryptionKey = new AsnOctetString(encrypt);
            if (certificate != null) {
                Asn1InputStream tbs = null;
                try {
                    tbs = new Asn1InputStream(certificate.getTbsBytes());
                } catch (PKIException e) {
                }
                TbsCertificateStructure ti = TbsCertificateStructure.getInstance(tbs.readObject());
                IssuerAndSerialNumber issuerAndSerialNumber = new IssuerAndSerialNumber(
                        ti.getIssuer(),
                        ti.getSerialNumber().getValue());
                return new RecipientInfo(new KeyTransRecipientInfo(
                        new RecipientIdentifier(issuerAndSerialNumber),
                        keyAlgorithm,
                        encryptedEncryptionKey));
            } else {
                return new RecipientInfo(new KeyTransRecipientInfo(
                        new RecipientIdentifier(keyProvider),
                        keyAlgorithm, encryptedEncryptionKey));
            }
        }

        /**
         * Encodes the key as SubjectPublicKeyInfo and reads its algorithm identifier; an encoding
         * failure becomes IllegalArgumentException, while PKIException passes through to
         * addKeyRecipient.
         */
        RecipientInfoBuilder(
                AsymmetricKey key,
                Asn1Parameters keyProvider) throws PKIException {
            this.publicKey = key;
            this.keyProvider = keyProvider;
            try {
                SubjectPublicKeyInfo ti = SubjectPublicKeyInfo.getInstance(
                        Asn1Object.fromByteArray(CryptoUtils.toPublicKey(key).getEncoded()));
                this.keyAlgorithm = ti.getAlgorithmId();
            } catch (IOException e) {
                throw new IllegalArgumentException("can't extract key algorithm from this key");
            } catch (PKIException e) {
                throw e;
            }
        }

        /**
         * Chooses a fixed key-wrap identifier by the key's algorithm-name prefix: DES names,
         * including DESede, get one OID with NULL parameters, RC2 names another OID with an
         * integer parameter, and any other name is rejected.
         */
        RecipientInfoBuilder(
                SecretKey contentKey,
                KeyEncryptionInfo keyEncryptionInfo) {
            this.contentKey = contentKey;
            this.keyEncryptionInfo = keyEncryptionInfo;

            if (contentKey.getAlgorithm().startsWith("DES")) {
                keyAlgorithm = new AlgorithmIdentifier(
                        new AsnOid("1.2.840.113549.1.9.16.3.6"),
                        new AsnNull());
            } else if (contentKey.getAlgorithm().startsWith("RC2")) {
                keyAlgorithm = new AlgorithmIdentifier(
                        new AsnOid("1.2.840.113549.1.9.16.3.7"),
                        new Asn1Identifier(58));
            } else {
                throw new IllegalArgumentException("unknown algorithm");
            }
        }

        /**
         * The key algorithm's parameters are a SEQUENCE of algorithmOID followed by ASN.1 NULL,
         * placed under encryptionOID; the recipient parameters and certificate are only stored.
         */
        public RecipientInfoBuilder(
                SecretKey key,
                String encryptionOID,
                String algorithmOID,
                RecipientParameters algorithmParams,
                Certificate2 cert) {
            Asn1ElementCollector vec = new Asn1ElementList();
            vec.add(new AsnOid(algorithmOID));//enrypt algorithm
            vec.add(AsnNull.INSTANCE);
            this.contentKey = key;
            this.keyAlgorithm = new AlgorithmIdentifier(
                    new AsnOid(encryptionOID),
                    new Asn1DerSequence(vec));
            this.recipientParams = algorithmParams;
            this.certificate = cert;
        }

        /**
         * Stores just the content key and key-wrap identifier, leaving keyAlgorithm and publicKey
         * null.
         */
        public RecipientInfoBuilder(
                SecretKey contentKey,
                AlgorithmIdentifier algid) {
            this.contentKey = contentKey;
            this.keyWrapAlgorithm = algid;
        }
    }

}
