/*
 * Builds, signs and parses PKCS#10 certificate requests through a CryptoDevice given at
 * construction. createRequest maps a signature-algorithm name to an OID through ALGORITHM_OIDS,
 * DER-encodes the CertificationRequestInfo, and has the device sign those bytes with the
 * CipherSpec found for that OID in SIGNATURE_ALGORITHMS; the Base64 and DER variants only encode
 * its result. parseRequest accepts PEM-framed, bare Base64 or DER input and passes the decoded
 * request to applyRequest, which can verify the signature and fills subject, publicKey and
 * attributes. Those fields reflect the last request built or parsed, and getChallengePassword
 * reads publicKey from them.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.PkiConfig;
import com.lorvatix.util.pki.asn1.Asn1DerSequence;
import com.lorvatix.util.pki.asn1.Asn1Parameters;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.DerBitString;
import com.lorvatix.util.pki.asn1.DerSet;
import com.lorvatix.util.pki.asn1.ec.EcdsaOids;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.pkcs.pkcs10.CertificationRequest;
import com.lorvatix.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.PublicKeyInfo;
import com.lorvatix.util.pki.asn1.x509.RsaPublicKeyStructure;
import com.lorvatix.util.pki.codec.Base64Util;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.CryptoDeviceManager;
import com.lorvatix.util.pki.crypto.KeyPairHolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Pkcs10Request {
    /**
     * These names are the keys createRequest accepts for signatureAlgorithm. The same strings are
     * used to build the matching CipherSpec values in the static block.
     */
    public static final String SIGN_ALG_SHA1_RSA = "SHA1withRSAEncryption";

    public static final String SIGN_ALG_SHA256_RSA = "SHA256withRSAEncryption";

    public static final String SIGN_ALG_MD2_RSA = "MD2withRSAEncryption";

    public static final String SIGN_ALG_MD5_RSA = "MD5withRSAEncryption";

    public static final String SIGN_ALG_SHA1_DSA = "SHA1withDSA";

    public static final String SIGN_ALG_SHA1_ECDSA = "SHA1withECDSA";

    public static final String SIGN_ALG_SHA256_ECDSA = "SHA256withECDSA";

    // 签名算法名称到算法OID的映射
    private static Hashtable ALGORITHM_OIDS = new Hashtable();

    // 算法OID到签名算法的映射
    private static Hashtable SIGNATURE_ALGORITHMS = new Hashtable();

    /**
     * getChallengePassword requires the second attribute's type to equal EXTRA_DATA_OID.
     */
    public static final AsnOid EXTRA_DATA_OID;

    public static final AsnOid EXTRA_DATA_OID_ALT;

    /**
     * Static and public, so any change is shared by every instance; the static block sets it to
     * false.
     */
    public static boolean strictMode;

    private String subject;

    /**
     * Set from the argument in createRequest, or from the request's SubjectPublicKeyInfo in
     * applyRequest; getChallengePassword branches on its key type.
     */
    private AsymmetricKey publicKey;

    private DerSet attributes;

    /**
     * The same device signs in createRequest and verifies in applyRequest.
     */
    private CryptoDevice signer;

    /**
     * Copied from PkiConfig on every applyRequest call, so a configuration change takes effect on
     * the next parse.
     */
    private boolean verifySignature;

    /**
     * Subject, key and attributes start null and are filled only by createRequest or applyRequest;
     * only the device is kept from construction.
     */
    public Pkcs10Request(CryptoDevice signer) {
        this.subject = null;
        this.publicKey = null;
        this.attributes = null;
        this.signer = null;
        this.verifySignature = false;

        this.signer = signer;
    }

    /**
     * Registers a device named JHARD_LIB, generates a 256-bit EC key pair and signs a sample
     * request with SHA1withECDSA. kp.getFirst() is passed as the public key and kp.getSecond() as
     * the signing key. It prints OK or the exception text and never throws.
     */
    public static void selfTest(String args[]) {
        try {
            CryptoDeviceManager sm = CryptoDeviceManager.getInstance();
            sm.registerDevice("JHARD_LIB", null);
            CryptoDevice signer = sm.getSession("JHARD_LIB");
            KeyPairHolder kp = signer.generateKeyPairBySize(new CipherSpec("EC"), 256);
            Pkcs10Request p10 = new Pkcs10Request(signer);
            String subject = "CN=041@112341234@1243124@00000001,OU=Customers,O=ExampleOrg,C=CN";
            p10.createRequestBase64(Pkcs10Request.SIGN_ALG_SHA1_ECDSA,
                    subject, kp.getFirst(), null, kp.getSecond());
            System.out.println("OK");
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    public CertificationRequest createRequest(String signatureAlgorithm, String subj,
                                      AsymmetricKey pk, DerSet atrs, AsymmetricKey assignerKey)
            throws PKIException {
        // The fields are assigned before the checks below, so a call that is then rejected still
        // leaves subject, publicKey and attributes holding the rejected arguments.
        this.subject = subj;
        this.publicKey = pk;
        this.attributes = atrs;
        AsnDirectoryName subject = new AsnDirectoryName(subj);
        // The lookup matches the exact name, and an unknown name yields null and code 850602.
        // "SCHwithECDSA" is also accepted, although no constant declares it.
        AsnOid algorithmOid = (AsnOid) ALGORITHM_OIDS
                .get(signatureAlgorithm);
        if (algorithmOid == null) {
            throw new PKIException("850602", "产生P10申请书失败 "
                    + "不支持的签名算法 " + signatureAlgorithm);
        }
        if (subj == null) {
            throw new PKIException("850602", "产生P10申请书失败 " + "主题信息必须不为空");
        }
        if (pk == null) {
            throw new PKIException("850602", "产生P10申请书失败 " + "公钥必须不为空");
        }
        if (assignerKey == null) {
            throw new PKIException("850602", "产生P10申请书失败 " + "签名私钥必须不为空");
        }
        // Parameters are null, so the AlgorithmIdentifier carries only the OID.
        AlgorithmIdentifier signingAlg = new AlgorithmIdentifier(algorithmOid, null);
        PublicKeyInfo publicKeyInfo = CryptoUtils.toPublicKeyInfo(pk);
        CertificationRequestInfo reqInfo = new CertificationRequestInfo(subject, publicKeyInfo, atrs);
        // The signature covers exactly the DER encoding of the CertificationRequestInfo, which is
        // the same encoding applyRequest rebuilds for verification.
        byte[] finalToBeSigned = CryptoUtils.derEncode(reqInfo.toAsn1Object());
        // Every OID in ALGORITHM_OIDS also has an entry in SIGNATURE_ALGORITHMS, so once the name
        // check above passes, this lookup finds a CipherSpec.
        byte[] signData = signer.sign(
                (CipherSpec) SIGNATURE_ALGORITHMS.get(algorithmOid),
                assignerKey, finalToBeSigned);

        // The raw signature bytes from the device become the whole BIT STRING value.
        DerBitString signature = new DerBitString(signData);

        return new CertificationRequest(reqInfo, signingAlg, signature);
    }

    public byte[] createRequestBase64(String signatureAlgorithm, String subj,
                                      AsymmetricKey pk, DerSet atrs, AsymmetricKey assignerKey)
            throws PKIException {
        // Base64 of exactly the bytes createRequestDer returns for the same arguments.
        return Base64Util.encode(CryptoUtils.derEncode(createRequest(
                signatureAlgorithm, subj, pk, atrs, assignerKey).toAsn1Object()));

    }

    public byte[] createRequestDer(String signatureAlgorithm, String subj,
                                   AsymmetricKey pk, DerSet atrs, AsymmetricKey assignerKey)
            throws PKIException {
        return CryptoUtils.derEncode(createRequest(signatureAlgorithm,
                subj, pk, atrs, assignerKey).toAsn1Object());
    }

    public DerSet getAttributes() {
        return this.attributes;
    }

    public AsymmetricKey getPublicKey() {
        return this.publicKey;
    }

    public String getSubject() {
        return this.subject;
    }


    /**
     * Only the attribute at index 1 is examined, and with zero or one attributes the result is
     * null. A null attrs throws NullPointerException. That attribute must be a sequence whose
     * first element equals EXTRA_DATA_OID, otherwise the call fails with 850603.
     */
    public String getChallengePassword(DerSet attrs)
            throws PKIException {
        if (attrs.size() > 1) {
            Asn1Sequence subAttrs = (Asn1Sequence) attrs.getObjectAt(1);
            AsnOid extraDataOid = AsnOid.getInstance(subAttrs.getObjectAt(0));
            if (!extraDataOid.equals(EXTRA_DATA_OID)) {
                throw new PKIException("850603", "错误的属性类型", new Exception(
                        "Not support the Attributes[1] Type ID:" + extraDataOid.getId()));

            }

            // The attribute value goes through CryptoUtils.parseOctets, and element 1 of the
            // result supplies the octets that are returned.
            Asn1Parameters seq = Asn1Parameters.getInstance(subAttrs.getObjectAt(1));
            Asn1Parameters value = (Asn1Parameters) CryptoUtils.parseOctets(seq).getObjectAt(1);


            byte bytes[] = value.getOctets();
            // publicKey must already be set by createRequest or applyRequest. For an RSA public
            // key the octets are parsed as RsaPublicKeyStructure and re-encoded through derEncode
            // before Base64; for any other key type they are Base64-encoded unchanged.
            if (this.getPublicKey().getKeyType()
                    .equals("RSA_Public")) {
                Asn1DerSequence asnDer = (Asn1DerSequence) CryptoUtils.parseDer(bytes);
                RsaPublicKeyStructure derSet = new RsaPublicKeyStructure(
                        asnDer);
                bytes = CryptoUtils.derEncode(derSet.toAsn1Object());
                return new String(Base64Util.encode(bytes));
            }

            return new String(Base64Util.encode(bytes));
        }

        return null;
    }

    public void applyRequest(CertificationRequest p10)
            throws PKIException {

        // Only the eight OIDs registered in SIGNATURE_ALGORITHMS can be parsed, and any other
        // signature algorithm fails with 850602.
        AsnOid algorithmOid = p10.getSignatureAlgorithm().getObjectId();
        CipherSpec signatureAlgorithm = (CipherSpec) SIGNATURE_ALGORITHMS.get(algorithmOid);
        if (signatureAlgorithm == null) {
            throw new PKIException("850602", "产生P10申请书失败 "
                    + "不支持的签名算法 " + algorithmOid.toString());
        }
        // The signed bytes are rebuilt by re-encoding reqInfo, so verification relies on that
        // encoding matching the bytes that were originally signed.
        byte[] signature = p10.getSignature().getBytes();
        CertificationRequestInfo reqInfo = p10.getCertificationRequestInfo();
        byte[] signedData = CryptoUtils.derEncode(reqInfo.toAsn1Object());
        // publicKey is replaced before verification, and the check uses the request's own embedded
        // key. A pass therefore shows the request was signed by the private key matching that key.
        this.publicKey = CryptoUtils.toPublicKey(reqInfo.getSubjectPublicKeyInfo());

        // When PkiConfig turns verification off, the signature is never checked and only the
        // structure has to parse.
        this.verifySignature = PkiConfig.isVerifyP10Signature();
        if (this.verifySignature) {
            if (!this.signer.verifyData(signatureAlgorithm, this.publicKey,
                    signedData, signature)) {
                throw new PKIException("850603", "解析P10申请书失败 " + "签名验证失败");
            }
        }

        // Subject and attributes are set only after verification passes, but if verification fails
        // publicKey has already been overwritten.
        this.subject = reqInfo.getSubject().toString();
        this.attributes = reqInfo.getAttributes();

    }

    public void parseRequest(byte[] p10)
            throws PKIException {

        CertificationRequest p10Obj;
        // The first line picks the format. A BEGIN (NEW) CERTIFICATE REQUEST header starts
        // collecting body lines; otherwise the whole buffer is tested as Base64, and input that
        // matches neither is treated as raw DER. InputStreamReader decodes with the platform
        // default charset.
        BufferedReader br = new BufferedReader(new InputStreamReader(
                new ByteArrayInputStream(p10)));


        String line;
        try {
            // An empty array makes readLine return null, and the toUpperCase call then throws
            // NullPointerException, which the IOException handler does not catch.
            line = br.readLine();

            if (line.toUpperCase().indexOf("BEGIN NEW CERTIFICATE REQUEST") != -1
                    || line.toUpperCase().indexOf("BEGIN CERTIFICATE REQUEST") != -1) {
                StringBuffer p10Base64 = new StringBuffer();
                while ((line = br.readLine()) != null) {

                    if (line.toUpperCase().indexOf("END NEW CERTIFICATE REQUEST") != -1
                            || line.toUpperCase().indexOf("END CERTIFICATE REQUEST") != -1) {
                        break;
                    }
                    p10Base64.append(line);
                }
                // The header and footer are left out, and the body lines are joined with no
                // separator. If no END marker appears, every remaining line counts as body.
                byte[] base64Data = CryptoUtils.cleanBase64(p10Base64.toString().getBytes());
                p10 = Base64Util.decode(base64Data);
            } else if (CryptoUtils.isBase64(p10)) {
                byte[] base64Data = CryptoUtils.cleanBase64(p10);
                p10 = Base64Util.decode(base64Data);
            }
        } catch (IOException e1) {
            throw new PKIException("850603", "解析P10申请书失败", e1);
        }


        try {
            // A first byte other than 0x30, a top-level object that is not a sequence, or a
            // malformed request all end in 850603. The cause attached is a new exception with a
            // fixed message, so the original error text is not carried.
            if (p10[0] != 0x30) {
                throw new Exception();
            }

            Asn1Sequence seq = (Asn1Sequence) CryptoUtils.parseDer(p10);
            p10Obj = new CertificationRequest(seq);


        } catch (Exception e) {
            throw new PKIException("850603", "解析P10申请书失败",
                    new Exception("The PKCS10 CertificationRequest content error."));
        }

        // applyRequest runs outside the try, so its own 850602 and 850603 errors reach the caller
        // unchanged.
        this.applyRequest(p10Obj);

    }

    static {
        // Name-to-OID table read by createRequest; the keys are the exact strings callers pass.
        ALGORITHM_OIDS.put(SIGN_ALG_SHA1_RSA, PkcsObjectIdentifiers.SHA1_WITH_RSA_ENCRYPTION);
        ALGORITHM_OIDS.put(SIGN_ALG_SHA256_RSA, PkcsObjectIdentifiers.SHA256_WITH_RSA_ENCRYPTION);
        ALGORITHM_OIDS.put(SIGN_ALG_MD5_RSA, PkcsObjectIdentifiers.MD5_WITH_RSA_ENCRYPTION);
        ALGORITHM_OIDS.put(SIGN_ALG_MD2_RSA, PkcsObjectIdentifiers.MD2_WITH_RSA_ENCRYPTION);
        ALGORITHM_OIDS.put(SIGN_ALG_SHA1_DSA, PkcsObjectIdentifiers.SHA1_WITH_DSA);
        ALGORITHM_OIDS.put(SIGN_ALG_SHA1_ECDSA, EcdsaOids.SHA1_WITH_ECDSA);
        ALGORITHM_OIDS.put(SIGN_ALG_SHA256_ECDSA, EcdsaOids.SHA256_WITH_ECDSA);
        ALGORITHM_OIDS.put("SCHwithECDSA", EcdsaOids.SCH_WITH_ECDSA);

        // OID-to-CipherSpec table, keyed by the same OID constants, used for signing in
        // createRequest and for verification in applyRequest.
        SIGNATURE_ALGORITHMS.put(PkcsObjectIdentifiers.SHA256_WITH_RSA_ENCRYPTION,
                new CipherSpec(SIGN_ALG_SHA256_RSA));
        SIGNATURE_ALGORITHMS.put(PkcsObjectIdentifiers.SHA1_WITH_RSA_ENCRYPTION, new CipherSpec(
                SIGN_ALG_SHA1_RSA));
        SIGNATURE_ALGORITHMS.put(PkcsObjectIdentifiers.MD5_WITH_RSA_ENCRYPTION, new CipherSpec(
                SIGN_ALG_MD5_RSA));
        SIGNATURE_ALGORITHMS.put(PkcsObjectIdentifiers.MD2_WITH_RSA_ENCRYPTION, new CipherSpec(
                SIGN_ALG_MD2_RSA));
        SIGNATURE_ALGORITHMS.put(PkcsObjectIdentifiers.SHA1_WITH_DSA, new CipherSpec(
                SIGN_ALG_SHA1_DSA));

        SIGNATURE_ALGORITHMS.put(EcdsaOids.SHA1_WITH_ECDSA, new CipherSpec(
                SIGN_ALG_SHA1_ECDSA));
        SIGNATURE_ALGORITHMS.put(EcdsaOids.SHA256_WITH_ECDSA, new CipherSpec(
                SIGN_ALG_SHA256_ECDSA));
        SIGNATURE_ALGORITHMS.put(EcdsaOids.SCH_WITH_ECDSA, new CipherSpec(
                "SCHwithECDSA"));
    }

    static {
        EXTRA_DATA_OID = new AsnOid(
                "1.2.840.113549.1.9.63");
        EXTRA_DATA_OID_ALT = new AsnOid(
                "1.2.840.113549.1.9.62");
        strictMode = false;
    }
}
