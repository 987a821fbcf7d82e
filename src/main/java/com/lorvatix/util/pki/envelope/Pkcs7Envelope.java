/*
 * Builds and opens PKCS#7 encrypted-content structures, passing the cipher work to a CryptoDevice
 * handed in at construction. encrypt maps a CipherSpec algorithm name to an OID, picks the
 * algorithm parameters (none, a CBC IV, or a PBE salt and iteration sequence), runs the device's
 * open call and wraps the result as EncryptedContentInfo. decrypt goes the other way: it looks up
 * the cipher name from the stored OID, rebuilds a matching CipherSpec from the encoded parameters,
 * and calls the device's encryptBlock. wrapEnvelopedData and extractEnvelopedData tag and untag
 * EnvelopedData under the enveloped-data content type.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.pkcs.PkcsOids;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.EncryptedContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.EnvelopedData;
import com.lorvatix.util.pki.asn1.x509.Asn1AlgorithmIdentifier;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.params.CbcParams;
import com.lorvatix.util.pki.crypto.params.PbeParams;

public class Pkcs7Envelope {

    /**
     * Content-type OIDs re-exposed from Pkcs7Signer, so callers of this class use the same values.
     */
    public static final String DATA_OID = Pkcs7Signer.DATA_OID;
    public static final String SIGNED_DATA_OID = Pkcs7Signer.SIGNED_DATA_OID;
    public static final String ENVELOPED_DATA_OID = Pkcs7Signer.ENVELOPED_DATA_OID;
    public static final String SIGNED_AND_ENVELOPED_OID = Pkcs7Signer.SIGNED_AND_ENVELOPED_OID;
    public static final String DIGESTED_DATA_OID = Pkcs7Signer.DIGESTED_DATA_OID;
    public static final String ENCRYPTED_DATA_OID = Pkcs7Signer.ENCRYPTED_DATA_OID;

    /**
     * Set only by the constructor; every encrypt and decrypt call goes through this device.
     */
    private CryptoDevice engine = null;

    /**
     * Handles the PBE path of encrypt: the algorithm identifier carries a DER SEQUENCE of salt
     * then iteration count, the order decrypt reads back by index 0 and 1. When the spec carries
     * no PbeParams, a fresh PbeParams supplies the encoded values instead.
     */
    private EncryptedContentInfo buildEncryptedContent(AsnOid objId, CipherSpec alg, AsnOid cryptId, AsymmetricKey key, byte[] data) throws PKIException {
        PbeParams pbeParams = alg.getParameter() instanceof PbeParams ? (PbeParams) alg.getParameter() : new PbeParams();

        Asn1ElementCollector vec = new Asn1ElementList();
        AsnOctetString salt = new AsnOctetString(pbeParams.getSalt());
        Asn1Identifier iteratorCount = new Asn1Identifier(pbeParams.getIterations());
        vec.add(salt);
        vec.add(iteratorCount);

        Asn1DerSequence seq = new Asn1DerSequence(vec);

        Asn1AlgorithmIdentifier algid = new Asn1AlgorithmIdentifier(
                cryptId, seq);

        byte[] encryptedData = engine.open(alg, key, data);

        AsnOctetString encryptedContent = new AsnOctetString(encryptedData);

        EncryptedContentInfo eci = new EncryptedContentInfo(objId, algid,
                encryptedContent);
        return eci;
    }

    public Pkcs7Envelope(CryptoDevice engine) {
        this.engine = engine;
    }

    /**
     * Matches the exact, case-sensitive algorithm name, so for example "DES/CBC/PKCS7Padding"
     * yields DES_CBC but "des/cbc/pkcs7padding" throws 850610 before any data is encrypted.
     */
    private AsnOid getCipherOid(CipherSpec algorithm) throws PKIException {
        String engineAlgo = algorithm.getAlgorithm();
        if (engineAlgo.equals("DES/ECB/PKCS7Padding")) {
            return PkcsOids.DES_ECB;
        } else if (engineAlgo.equals("DES/CBC/PKCS7Padding")) {
            return PkcsOids.DES_CBC;
        } else if (engineAlgo.equals("DESede/ECB/PKCS7Padding")) {
            return PkcsOids.DESEDE_ECB;
        } else if (engineAlgo.equals("DESede/CBC/PKCS7Padding")) {
            return PkcsOids.DESEDE_CBC;
        } else if (engineAlgo.equals("RC2/ECB/PKCS7Padding")) {
            return PkcsOids.RC2_ECB;
        } else if (engineAlgo.equals("RC2/CBC/PKCS7Padding")) {
            return PkcsOids.RC2_CBC;
        } else if (engineAlgo.equals("PBEWithSHA1AndDES")) {
            return PkcsOids.PBE_SHA1_DES;
        } else if (engineAlgo.equals("PBEWithSHA1AndRC2")) {
            return PkcsOids.PBE_SHA1_RC2;
        } else if (engineAlgo.equals("PBEWithMD5AndDES")) {
            return PkcsOids.PBE_MD5_DES;
        } else if (engineAlgo.equals("PBEWithMD5AndRC2")) {
            return PkcsOids.PBE_MD5_RC2;
        } else {
            throw new PKIException("850610",
                    "产生加密数据，加密机制不支持");
        }
    }

    /**
     * The cryptoOid string becomes the content type of the result, while the cipher OID comes from
     * alg; unknown cipher names fail in getCipherOid first.
     */
    public EncryptedContentInfo encrypt(String cryptoOid, CipherSpec alg,
                                        byte[] data, AsymmetricKey key) throws PKIException {

        AsnOid cryptId = this.getCipherOid(alg);
        // Default identifier with no parameters, kept for the ECB and other non-PBE, non-CBC
        // names.
        Asn1AlgorithmIdentifier algid = new Asn1AlgorithmIdentifier(cryptId, null);

        // PBE is tested before CBC, so a name containing both substrings takes the PBE route; the
        // check is case-insensitive, unlike getCipherOid.
        if (alg.getAlgorithm().toUpperCase().indexOf("PBE") != -1) {
            return buildEncryptedContent(new AsnOid(cryptoOid), alg, cryptId,
                    key, data);
        } else if (alg.getAlgorithm().toUpperCase().indexOf("CBC") != -1) {

            // CBC needs its IV encoded into the identifier, because decrypt reads the IV back from
            // these parameters; the cast below expects a CbcParams instance.
            if (alg.getParameter() == null) {
                throw new PKIException("850611",
                        "产生加密数据，加密机制中的CBC参数为空");
            }
            CbcParams params = (CbcParams) alg.getParameter();
            AsnOctetString cbcParam = new AsnOctetString(params.getIv());
            algid = new Asn1AlgorithmIdentifier(cryptId, cbcParam);
        }
        byte[] encryptedData = engine.open(alg, key, data);

        AsnOctetString encryptedContent = new AsnOctetString(encryptedData);

        EncryptedContentInfo eci = new EncryptedContentInfo(new AsnOid(cryptoOid), algid, encryptedContent);
        return eci;
    }

    public ContentInfo wrapEnvelopedData(EnvelopedData ecgd) {
        return new ContentInfo(PkcsOids.ENVELOPED_DATA, ecgd);
    }

    /**
     * Both ways of failing end as a PKIException, and the catch below also turns a null pointer or
     * cast error into code 850618, for example when the content is missing or the parameters have
     * an unexpected type.
     */
    public byte[] decrypt(EncryptedContentInfo encryptedData, AsymmetricKey key) throws PKIException {
        try {
            byte[] encryptedContent = null;
            // Only the DATA content type gets an explicit check for missing encrypted content; for
            // other types a missing value surfaces through the catch.
            if (encryptedData == null) {
                throw new PKIException("850616", "解析加密数据,数据内容为空");
            } else if (encryptedData.getContentType().equals(PkcsOids.DATA)) {

                if (encryptedData.getEncryptedContent() == null) {
                    throw new PKIException("8506");
                }
                encryptedContent = encryptedData.getEncryptedContent().getBytes();
            } else {
                encryptedContent = encryptedData.getEncryptedContent().getBytes();
            }
            AsnOid cryptoOid = encryptedData.getAlgorithm().getOid();

            byte[] decryptedContent = null;

            CipherSpec algorithm = null;

            Asn1AlgorithmIdentifier algid = encryptedData.getAlgorithm();
            // A CBC IV is stored as an octet string; any other parameter type leaves this null,
            // and reading it on the CBC path then fails into the catch.
            Asn1Parameters octet = algid.getParameters() instanceof AsnOctetString ? (AsnOctetString) algid.getParameters() : null;

            // Maps the OID back to a cipher name; if the lookup yields null, toString throws and
            // the catch reports 850618.
            String instance = DigitalEnvelope.cipherNames.get(cryptoOid).toString();
            if (instance.toUpperCase().indexOf("CBC") != -1) {
                CbcParams params = new CbcParams();
                params.setIv(octet.getBytes());

                // Only these three CBC names get a spec here; for any other name containing CBC,
                // algorithm is still null when the device is called.
                if (instance.equals("DES/CBC/PKCS7Padding")) {
                    algorithm = new CipherSpec("DES/CBC/PKCS7Padding", params);
                } else if (instance.equals("DESede/CBC/PKCS7Padding")) {
                    algorithm = new CipherSpec("DESede/CBC/PKCS7Padding", params);
                } else if (instance.equals("RC2/CBC/PKCS7Padding")) {
                    algorithm = new CipherSpec("RC2/CBC/PKCS7Padding", params);
                }
            } else if (instance.toUpperCase().indexOf("PBE") != -1) {
                // Reads the SEQUENCE written by buildEncryptedContent, with the salt at index 0
                // and the iteration count at index 1.
                Asn1Sequence pbeParam = (Asn1Sequence) algid.getParameters();
                if (pbeParam == null) {
                    throw new PKIException("850617", "产生PKCS7加密数据，加密机制中的PBE参数为空");
                }
                byte[] salt = ((Asn1Parameters) pbeParam.get(0)).getBytes();
                PbeParams params = new PbeParams();
                params.setIterations(((Asn1Identifier) pbeParam.get(1)).getValue().intValue());
                params.setSalt(salt);

                if (instance.equals("PBEWithMD5AndDES")) {
                    algorithm = new CipherSpec("PBEWithMD5AndDES", params);
                } else if (instance.equals("PBEWithSHA1AndDES")) {
                    algorithm = new CipherSpec("PBEWithSHA1AndDES", params);
                } else if (instance.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")) {
                    algorithm = new CipherSpec("PBEWITHSHAAND3-KEYTRIPLEDES-CBC", params);
                } else if (instance.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")) {
                    algorithm = new CipherSpec("PBEWITHSHAAND2-KEYTRIPLEDES-CBC", params);
                }
            } else {
                // Names without CBC or PBE, such as the ECB modes, need no parameters.
                algorithm = new CipherSpec(instance);
            }
            decryptedContent = this.engine.encryptBlock(algorithm, key, encryptedContent);
            return decryptedContent;
        } catch (Exception e) {
            throw new PKIException("850618", "解析加密数据包失败", e);
        }
    }

    /**
     * Reverses wrapEnvelopedData; any other content type is rejected rather than parsed.
     */
    public EnvelopedData extractEnvelopedData(ContentInfo content) throws PKIException {
        if (content.getContentType().equals(PkcsOids.ENVELOPED_DATA)) {
            return EnvelopedData.parse(content.getContent());
        } else {
            throw new PKIException("850616", "解析加密数据,数据类型不是加密数据");
        }
    }
}
