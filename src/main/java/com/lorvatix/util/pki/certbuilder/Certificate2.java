/*
 * Parses an X.509 certificate from DER, bare Base64 or PEM-armoured bytes into a
 * CertificateStructure and exposes its fields and extensions as typed objects. The byte-array and
 * stream constructors first pass the input through decodeCertificateBytes, which always yields
 * DER. They then call parseCertificate, which reads one ASN.1 sequence into certStructure; a third
 * constructor takes a structure that is already built. Every extension getter takes the same path:
 * getExtensionBytes finds the OID in the TBS extension list and caches that list in the extensions
 * field, parseDerValue turns the value into an ASN.1 object, a typed wrapper is built from it, and
 * fillExtensionValue copies the criticality flag from the cached list, so it only works after a
 * lookup. verifySignature maps the signature OID to an algorithm name and hands the re-encoded TBS
 * bytes and the signature to a crypto device.
 */
package com.lorvatix.util.pki.certbuilder;

import com.lorvatix.util.pki.AlgorithmNames;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1Primitive;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnBitString;
import com.lorvatix.util.pki.asn1.AsnExtensionValue;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.AsnReader;
import com.lorvatix.util.pki.asn1.AsnStringValue;
import com.lorvatix.util.pki.asn1.ec.EcSignatureOids;
import com.lorvatix.util.pki.asn1.pkcs.SignatureOids;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.CertificateStructure;
import com.lorvatix.util.pki.asn1.x509.ExtensionEntry;
import com.lorvatix.util.pki.asn1.x509.OidConstants;
import com.lorvatix.util.pki.asn1.x509.SubjectPublicKeyInfo;
import com.lorvatix.util.pki.asn1.x509.TbsCertificate;
import com.lorvatix.util.pki.codec.Base64Util;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.CryptoDeviceManager;
import com.lorvatix.util.pki.extension.AltNamesExtension;
import com.lorvatix.util.pki.extension.AuthorityKeyIdExtension;
import com.lorvatix.util.pki.extension.AuthorityKeyIdentifier;
import com.lorvatix.util.pki.extension.BasicConstraints;
import com.lorvatix.util.pki.extension.DirectoryAttributes;
import com.lorvatix.util.pki.extension.DisplayTextExtension;
import com.lorvatix.util.pki.extension.Extension2;
import com.lorvatix.util.pki.extension.GeneralNamesExtension;
import com.lorvatix.util.pki.extension.IdentityInfoExtension;
import com.lorvatix.util.pki.extension.IntervalExtension;
import com.lorvatix.util.pki.extension.IssuerAltNameExtension;
import com.lorvatix.util.pki.extension.KeyUsageExtension;
import com.lorvatix.util.pki.extension.NameConstraints;
import com.lorvatix.util.pki.extension.OrganizationCodeExtension;
import com.lorvatix.util.pki.extension.PolicyInformationList;
import com.lorvatix.util.pki.extension.QualifiedStatements;
import com.lorvatix.util.pki.extension.StringListExtension;
import com.lorvatix.util.pki.extension.SubjectKeyIdExtension;
import com.lorvatix.util.pki.extension.SubjectKeyIdentifier;
import com.lorvatix.util.pki.extension.UserDefinedExtension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * X509证书类。<br>
 * <p>
 * 用于解析X.509类型证书，并获取证书域的信息。
 * </p>
 */
@SuppressWarnings("unused")
public class Certificate2 {

    /**
     * Compared with the first 27 bytes of the input in decodeCertificateBytes; the marker is
     * exactly 27 ASCII characters, which is why that copy length is fixed at 27.
     */
    private final String beginMarker = "-----BEGIN CERTIFICATE-----";
    /**
     * Searched for in the text after the begin marker; everything before its first occurrence is
     * taken as the Base64 body.
     */
    private final String endMarker = "-----END CERTIFICATE-----";
    /**
     * Set once, by parseCertificate or by the structure constructor; every getter reads through
     * it, so it must be non-null before any getter runs.
     */
    private CertificateStructure certStructure = null;

    /**
     * Cache of the TBS extension list, rewritten by every getExtensionBytes call and then read by
     * fillExtensionValue; it stays null until the first extension lookup, and after any lookup on
     * a certificate with no extensions.
     */
    private OidConstants extensions = null;

    /**
     * Mutable holder passed into parseAttributeValue so that method can return the parsed value
     * and also report, through this object, a label for the value's ASN.1 type.
     */
    private class TypeLabel {
        private String label = null;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }

    /**
     * 利用字节数组生成证书类型。
     *
     * @param bytes DER编码或Base64编码的字节数组
     * @throws PKIException 生成过程中抛出的异常
     */
    public Certificate2(byte[] bytes) throws PKIException {
        // Decoding runs first so parseCertificate always receives DER; a failure in either step
        // surfaces as PKIException with code 850411.
        this.parseCertificate(this.decodeCertificateBytes(bytes));
    }


    /**
     * 解析属性值.
     *
     * @throws Exception 抛出的异常
     */
    private Asn1Primitive parseAttributeValue(AsnOid oid, TypeLabel label)
            throws Exception {
        Asn1Primitive obj = null;
        byte[] derEncodingBytes = this.getExtensionBytes(oid);
        // A certificate without extensions, or without this OID, yields null rather than an
        // exception, and getCustomExtension passes that on as a null result.
        if (derEncodingBytes == null) {
            return null;
        }
        // The first byte is the DER tag of the value, so the case is chosen from it: 0x01 BOOLEAN,
        // 0x02 INTEGER, 0x0C UTF8String, 0x13 PrintableString and 0x16 IA5String are decoded into
        // ASN.1 objects. An empty array makes this index throw, and getCustomExtension wraps that
        // as 850526.
        switch (derEncodingBytes[0]) {
            case 0x01:
                label.setLabel("Boolean");
                obj = this.parseDerValue(derEncodingBytes);
                break;
            case 0x02:
                label.setLabel("Integer");
                obj = this.parseDerValue(derEncodingBytes);
                break;
            case 0x0C:
                label.setLabel("UTF-8 String");
                obj = this.parseDerValue(derEncodingBytes);
                break;
            case 0x13:
                label.setLabel("Printable String");
                obj = this.parseDerValue(derEncodingBytes);
                break;
            case 0x16:
                label.setLabel("IA5 String");
                obj = this.parseDerValue(derEncodingBytes);
                break;

            // Any other tag, including constructed types such as SEQUENCE, is not decoded; the raw
            // bytes, tag included, are wrapped as an octet string and labelled as user defined.
            default:
                label.setLabel("User Defined");
                obj = new AsnOctetString(derEncodingBytes);
                break;
        }
        return obj;
    }

    /**
     * 解析证书基本域.
     *
     * @throws PKIException 抛出的异常
     */
    private void parseCertificate(byte[] derEncodingBytes) throws PKIException {
        try {
            ByteArrayInputStream in = new ByteArrayInputStream(derEncodingBytes);
            // Only one object is read from the buffer, and it becomes the whole certificate.
            AsnReader asnIn = new AsnReader(in);
            // A top-level element that is not a sequence makes this cast throw ClassCastException,
            // which is reported as 850411 like any other parse failure.
            Asn1Sequence seq = (Asn1Sequence) asnIn.readObject();
            this.certStructure = new CertificateStructure(seq);
        } catch (Exception ce) {
            throw new PKIException("850411", "解析证书时初始化证书失败", ce);
        } catch (Throwable t) {
            throw new PKIException("850411", "解析证书时初始化证书失败");
        }
    }

    public static void main(String[] args) {

        try {
            // Command-line check: registers a crypto device under a fixed name and opens a session
            // on it. It then loads two certificates from files, asks the first to verify its own
            // signature with the second one's public key, and prints true or false; any failure is
            // only printed as a stack trace.
            CryptoDeviceManager manager = CryptoDeviceManager.getInstance();
            manager.registerDevice("JHARD_LIB", null);

            CryptoDevice device = manager.getSession("JHARD_LIB");

            FileInputStream caStream = new FileInputStream("c:/super.cer");

            Certificate2 caCert = new Certificate2(caStream);
            FileInputStream issuedStream = new FileInputStream("c:/33.cer");
            Certificate2 issuedCert = new Certificate2(issuedStream);


            boolean verified = caCert.verifySignature(issuedCert.getPublicKey(), device);
            System.out.println(verified);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private byte[] decodeCertificateBytes(byte[] bytes) throws PKIException {
        try {
            // Copying 27 bytes needs at least 27 bytes of input; shorter input makes arraycopy
            // throw, and that ends as PKIException 850411.
            byte[] header = new byte[27];
            System.arraycopy(bytes, 0, header, 0, 27);

            // Three cases are tried in this order: pure Base64 text is normalised and decoded;
            // input that starts with the begin marker has its body cut out and decoded; anything
            // else is returned unchanged and treated as DER.
            if (CryptoUtils.isBase64Text(bytes)) {

                bytes = Base64Util.decode(CryptoUtils.normalizeBase64(bytes));

            } else if (Arrays.equals(header, beginMarker.getBytes())) {
                // Drops the 27 marker bytes, so the search for the end marker starts right after
                // the begin marker.
                byte[] content = new byte[bytes.length - 27];
                System.arraycopy(bytes, 27, content, 0, content.length);

                // ISO-8859-1 maps each byte to exactly one char, so the char index found here
                // equals the byte offset into content. For example, 1000 bytes of body followed by
                // the end marker gives endIndex 1000 and a tmpContent of 1000 bytes. Without an
                // end marker, indexOf returns -1, the array allocation below throws, and the error
                // is reported as 850411.
                int endIndex = new String(content, StandardCharsets.ISO_8859_1).indexOf(endMarker);
                byte[] tmpContent = new byte[endIndex];
                System.arraycopy(content, 0, tmpContent, 0, tmpContent.length);

                // The body keeps any line breaks that lie between the markers; like the bare
                // Base64 case, it goes through normalizeBase64 before decoding.
                bytes = Base64Util.decode(CryptoUtils.normalizeBase64(tmpContent));


            }

            return bytes;
        } catch (Exception ce) {
            throw new PKIException("850411", "解析证书时初始化证书失败", ce);
        } catch (Throwable t) {
            throw new PKIException("850411", "解析证书时初始化证书失败");
        }
    }

    /**
     * 解析DER编码值.
     *
     * @throws Exception 抛出的异常
     */
    private Asn1Primitive parseDerValue(byte[] derEncodingBytes)
            throws Exception {
        Asn1Primitive obj = null;
        // Null input returns null, so getExtensionValue can pass a missing extension straight
        // through; otherwise one ASN.1 object is read from the start of the bytes.
        if (derEncodingBytes == null)
            return null;
        ByteArrayInputStream in = new ByteArrayInputStream(derEncodingBytes);
        AsnReader asnIn = new AsnReader(in);
        obj = asnIn.readObject();
        return obj;
    }

    /**
     * 获得扩展域ASN1对象.
     *
     * @throws Exception 抛出的异常
     */
    private byte[] getExtensionBytes(AsnOid oid) throws Exception {
        // Re-reads the extension list on every call and stores it in the field that
        // fillExtensionValue reads; calling fillExtensionValue before any lookup would find that
        // field null.
        this.extensions = this.certStructure.getTbsCertificate().getExtensions();
        if (this.extensions == null)
            return null;
        ExtensionEntry eEntry = this.extensions.getExtensionEntry(oid);
        if (eEntry == null)
            return null;
        // Returns the content bytes of the entry's value object; callers parse them as one DER
        // element of the extension's own type.
        return eEntry.getValueObject().getContentBytes();
    }

    private void fillExtensionValue(Extension2 oExtensionValue) {
        // Looks the OID up again in the list cached by the last getExtensionBytes call. Callers
        // only reach this point after that lookup found an entry for the same OID, which is what
        // keeps eEntry non-null here.
        AsnOid oid = new AsnOid(oExtensionValue.getOid());
        ExtensionEntry eEntry = this.extensions.getExtensionEntry(oid);
        oExtensionValue.setCritical(eEntry.isCritical());
    }

    /**
     * 获得扩展值Asn1Object对象.
     *
     * @throws Exception 抛出的异常
     */
    private Asn1Primitive getExtensionValue(AsnOid oid) throws Exception {
        // Chains lookup and parse; null at either step, meaning no extensions or no entry for the
        // OID, comes back as null.
        Asn1Primitive obj = this.parseDerValue(this.getExtensionBytes(oid));
        return obj;
    }


    /**
     * 获取证书持有者公钥域字节数组。
     *
     * @return 字节数组
     * @throws PKIException 获取过程中抛出的异常
     */
    public byte[] getPublicKeyBytes() throws PKIException {
        // Returns only the bytes of the subjectPublicKey bit string, not the whole
        // SubjectPublicKeyInfo with its algorithm identifier; getPublicKey converts the full info
        // instead.
        SubjectPublicKeyInfo pair = this.certStructure.getSubjectPublicKeyInfo();
        return pair.getPublicKeyBits().getBytes();
    }

    /**
     * 获取自定义扩展域。
     *
     * @param oid OID
     * @return 字符串
     * @throws PKIException 获取过程中抛出的异常
     */
    public UserDefinedExtension getCustomExtension(String oid)
            throws PKIException {
        Asn1Primitive obj = null;
        // parseAttributeValue fills this instance, and its label is handed to the extension below,
        // so both steps must use the same object.
        TypeLabel typeLabel = new TypeLabel();
        try {
            obj = this.parseAttributeValue(new AsnOid(oid), typeLabel);
        } catch (Exception ce) {
            throw new PKIException("850526", "8505构造自定义扩展域失败", ce);
        }
        if (obj == null)
            return null;
        UserDefinedExtension oExtension = new UserDefinedExtension(obj,
                typeLabel.getLabel());
        // The caller's OID string is stored so fillExtensionValue can rebuild an AsnOid from it
        // and find the criticality flag.
        oExtension.setOid(oid);
        this.fillExtensionValue(oExtension);
        return oExtension;
    }

    /**
     * 返回证书序列号。
     *
     * @return 证书序列号
     */
    public BigInteger getSerialNumber() {
        return this.certStructure.getSerialNumberValue().getValue();
    }

    /**
     * 返回证书签名域。
     *
     * @return 证书签名域
     * @see #getSignatureAlgorithmName()
     */
    public byte[] getSignature() {
        return this.certStructure.getSignatureValue().getBytes();
    }

    /**
     * 获得证书签名算法的名称。
     *
     * @return 签名算法名称
     * @see #getSignatureAlgorithmOid()
     */
    public String getSignatureAlgorithmName() {
        AsnOid oid = this.certStructure.getSignatureAlgorithm()
                .getAlgorithm();
        // Keys are AsnOid objects, so the lookup depends on AsnOid equality. An OID missing from
        // the table falls back to its dotted-decimal form, so some string is always returned.
        Hashtable table = AlgorithmNames.OID_TO_NAME;
        if (!table.containsKey(oid))
            return this.getSignatureAlgorithmOid();
        else
            return (String) table.get(oid);
    }

    /**
     * 获得证书签名算法的OID。
     *
     * @return 签名算法OID
     * @see #getSignatureAlgorithmName()
     */
    public String getSignatureAlgorithmOid() {
        return this.certStructure.getSignatureAlgorithm().getAlgorithm()
                .toDottedString();
    }

    /**
     * 获得证书序列号。
     *
     * @return 证书序列号
     */
    public String getSerialNumberHex() {
        // Hex digits in upper case, with no leading zeros or separators; for example serial 255
        // becomes "FF" and 4096 becomes "1000".
        return this.certStructure.getSerialNumberValue().getValue()
                .toString(16).toUpperCase();
    }

    /**
     * 获取证书持有者信息。
     *
     * @return 证书持有者DN
     */
    public String getSubjectDn() {
        return this.certStructure.getSubjectName().toString();

    }

    /**
     * 获取证书主题替换名。
     *
     * @return 主题替换名
     * @throws PKIException 获取过程中抛出的异常
     */
    public GeneralNamesExtension getSubjectAltNameExtension() throws PKIException {
        Asn1Primitive obj;
        try {
            obj = this.getExtensionValue(OidConstants.SUBJECT_ALT_NAME);
            if (obj == null)
                return null;

            // The value must decode to a sequence; any other type throws ClassCastException, which
            // is reported as 850522 along with failures from the wrapper constructor.
            GeneralNamesExtension oExtension = new GeneralNamesExtension((Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);

            return oExtension;

        } catch (Exception e) {
            throw new PKIException("850522", "构造主题替换名扩展域对象失败", e);
        }
    }

    /**
     * 获得证书主题密钥标识符扩展对象。
     *
     * @return 证书主题密钥标识符扩展对象
     * @throws PKIException 获取过程中抛出的异常
     */
    public SubjectKeyIdentifier getSubjectKeyIdExtension() throws PKIException {
        Asn1Primitive oExtension = null;
        try {
            oExtension = this.getExtensionValue(OidConstants.SUBJECT_KEY_ID);
            if (oExtension == null)
                return null;
            // The cast requires the value to decode to an octet string; anything else is reported
            // as 850514.
            SubjectKeyIdentifier obj = new SubjectKeyIdentifier((AsnOctetString) oExtension);
            this.fillExtensionValue(obj);
            return obj;
        } catch (Exception e) {
            throw new PKIException("850514", "构造主题密钥标识符扩展域对象失败", e);
        }
    }

    /**
     * 获得证书使用者唯一标识。
     *
     * @return 证书使用者唯一标识
     */
    public byte[] getIssuerUniqueId() {
        // Null when the structure carries no unique-id bits; otherwise the bytes of that bit
        // string.
        AsnBitString uniqueId = this.certStructure.getUniqueIdBits();
        if (uniqueId != null)
            return uniqueId.getBytes();
        return null;
    }

    /**
     * 获得证书持有者名称。
     *
     * @return 证书持有者名称
     */
    public AsnDirectoryName getSubjectName() {
        return this.certStructure.getSubjectName();
    }

    /**
     * 获得TBS证书域。
     *
     * @return TBS证书域
     * @throws PKIException 获取过程中抛出的异常
     * @see #getEncoded()
     */
    public byte[] getTbsBytes() throws PKIException {
        TbsCertificate tbs = this.certStructure.getTbsCertificate();

        try {
            // The TBS part is re-encoded from the parsed structure, not cut out of the input
            // bytes; verifySignature checks against these bytes, so the encoding must reproduce
            // exactly the bytes that were signed.
            return CryptoUtils.encode(tbs.getStructure());
        } catch (Exception e) {
            throw new PKIException("850409", "TBS证书转byte[]数组失败", e);
        }
    }

    /**
     * 获得企业税号扩展对象。
     *
     * @return 企业税号扩展对象
     * @throws PKIException 获取过程中抛出的异常
     */
    public DisplayTextExtension getEnterpriseTaxIdExtension()
            throws PKIException {
        AsnExtensionValue obj = null;
        try {
            // Casting null succeeds, so the null check after the cast still catches a missing
            // extension; a value of another type throws here and is reported as 850511.
            obj = (AsnExtensionValue) this
                    .getExtensionValue(OidConstants.ENTERPRISE_TAX_ID);
            if (obj == null)
                return null;
            DisplayTextExtension oExtension = new DisplayTextExtension((AsnExtensionValue) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850511", "构造企业税号扩展域对象失败", e);
        }
    }

    /**
     * 获得证书版本号。
     *
     * @return 证书版本号
     * @see #getSerialNumber()
     */
    public int getVersion() {
        return this.certStructure.getVersionNumber();
    }

    /**
     * 验证证书签名值。
     *
     * @param signerKey 持有者公钥
     * @param provider  执行验签的密码设备
     * @return 验证结果
     * @throws PKIException 验证过程中抛出的异常
     */
    public boolean verifySignature(AsymmetricKey signerKey,
                                   CryptoDevice provider)
            throws PKIException {
        // The algorithm comes from this certificate's outer signatureAlgorithm OID. Each supported
        // OID maps to one CipherSpec name, and any other OID fails with 850400 before any TBS
        // bytes are encoded.
        AsnOid alogorithmOid = this.certStructure.getSignatureAlgorithm()
                .getAlgorithm();

        CipherSpec alg;
        if (alogorithmOid.equals(SignatureOids.MD2_WITH_RSA))
            alg = new CipherSpec("MD2withRSAEncryption");
        else if (alogorithmOid.equals(SignatureOids.MD5_WITH_RSA))
            alg = new CipherSpec("MD5withRSAEncryption");
        else if (alogorithmOid.equals(SignatureOids.SHA1_WITH_RSA))
            alg = new CipherSpec("SHA1withRSAEncryption");
        else if (alogorithmOid.equals(SignatureOids.SHA256_WITH_RSA))
            alg = new CipherSpec("SHA256withRSAEncryption");
        else if (alogorithmOid.equals(EcSignatureOids.SHA1_WITH_ECDSA))
            alg = new CipherSpec("SHA1withECDSA");
        else if (alogorithmOid.equals(EcSignatureOids.SHA256_WITH_ECDSA))
            alg = new CipherSpec("SHA256withECDSA");
        else if (alogorithmOid.equals(SignatureOids.SHA1_WITH_DSA))
            alg = new CipherSpec("SHA1withDSA");
        else if (alogorithmOid.equals(EcSignatureOids.SCH_WITH_ECDSA))
            alg = new CipherSpec("SCHwithECDSA");
        else
            throw new PKIException("850400", "不支持的签名算法:"
                    + alogorithmOid.toDottedString());

        // Kept outside the try below, so an encoding failure keeps its own code 850409 instead of
        // being rewrapped as 06.
        byte[] tbs = this.getTbsBytes();
        try {
            // The device gets the algorithm, the signer's key, the signed TBS bytes and the
            // signature bits; its boolean is returned as is, and any exception it throws becomes
            // PKIException with code 06.
            return provider.verifyData(alg, signerKey, tbs,
                    this.getSignature());
        } catch (Exception e) {
            throw new PKIException("06", "验证签名操作失败", e);
        }
    }

    /**
     * 获得证书机构信息访问控制扩展对象。
     *
     * @return 证书机构信息访问控制扩展对象
     * @throws PKIException 获取过程中抛出的异常
     */
    public AltNamesExtension getAuthInfoAccessExtension() throws PKIException {

        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.AUTH_INFO_ACCESS);
            if (obj == null) {
                return null;
            }
            // The authority information access value must decode to a sequence; the cast and the
            // wrapper constructor both report failures as 850528.
            AltNamesExtension oExtension = new AltNamesExtension((Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850528", "解析机构信息访问控制扩展域对象失败", e);
        }
    }

    /**
     * 获得证书机构密钥标识符扩展域对象。
     *
     * @return 证书机构密钥标识符扩展域对象
     * @throws PKIException 获取过程中抛出的异常
     */
    public AuthorityKeyIdentifier getAuthorityKeyIdExtension()
            throws PKIException {

        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.AUTHORITY_KEY_ID);
            if (obj == null) {
                return null;
            }
            // The value must decode to a sequence; an absent extension returns null before any
            // cast.
            AuthorityKeyIdentifier oExtension = new AuthorityKeyIdentifier(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850527", "解析机构密钥标识符扩展域对象失败", e);
        }
    }

    /**
     * 获得证书基本限制扩展域
     *
     * @return BasicConstraints
     * @throws PKIException 获取过程中抛出的异常
     */
    public BasicConstraints getBasicConstraintsExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.BASIC_CONSTRAINTS);
            if (obj == null) {
                return null;
            }
            // The basic constraints value must be a sequence; a cast or parse failure becomes
            // 850516.
            BasicConstraints oExtension = new BasicConstraints((Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850516", "构造基本限制扩展域对象失败", e);
        }
    }

    /**
     * 获得证书CRL分布点扩展域
     *
     * @return PolicyInformationList
     * @throws PKIException 获取过程中抛出的异常
     */
    public PolicyInformationList getCrlDistributionPointsExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this
                    .getExtensionValue(OidConstants.CRL_DISTRIBUTION_POINTS);
            if (obj == null) {
                return null;
            }
            // The CRL distribution points value must decode to a sequence and is wrapped in
            // PolicyInformationList; failures are reported as 850521.
            PolicyInformationList oExtension = new PolicyInformationList(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850521", "构造CRL分布点扩展域对象失败", e);
        }
    }

    /**
     * 获取证书内部结构。
     *
     * @return 内部结构
     */
    public CertificateStructure getParsedStructure() {
        // Returns the field itself, the same object that every getter of this instance reads from.
        return certStructure;
    }

    /**
     * 获得证书策略扩展域
     *
     * @return QualifiedStatements
     * @throws PKIException 获取过程中抛出的异常
     */
    public QualifiedStatements getCertificatePoliciesExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.CERTIFICATE_POLICIES);
            if (obj == null) {
                return null;
            }
            // The certificate policies value must be a sequence; it is wrapped in
            // QualifiedStatements, and failures become 850515.
            QualifiedStatements oExtension = new QualifiedStatements(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850515", "构造证书策略扩展域对象失败", e);
        }
    }

    /**
     * 获得证书DER编码。
     *
     * @return 证书DER编码
     * @throws PKIException 获取过程中抛出的异常
     */
    public byte[] getEncoded() throws PKIException {
        try {
            // Encodes the whole structure, signature algorithm and signature included, unlike
            // getTbsBytes, which encodes only the signed part.
            return CryptoUtils.encode(certStructure);
        } catch (Exception e) {
            throw new PKIException("850412", "获得证书编码失败", e);
        }
    }

    /**
     * 获得增强密钥用法扩展域
     *
     * @return StringListExtension
     * @throws PKIException 获取过程中抛出的异常
     */
    public StringListExtension getEnhancedKeyUsageExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.ENHANCED_KEY_USAGE);
            if (obj == null) {
                return null;
            }
            // The enhanced key usage value must decode to a sequence; failures become 850519.
            StringListExtension oExtension = new StringListExtension(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850519", "构造增强密钥用法扩展域对象失败", e);
        }
    }

    /**
     * 获得企业工商注册号扩展对象。
     *
     * @return 企业工商注册号扩展对象
     * @throws PKIException 获取过程中抛出的异常
     */
    public SubjectKeyIdExtension getEnterpriseRegNumberExtension()
            throws PKIException {
        AsnExtensionValue obj = null;
        try {
            // Casting null succeeds, so a missing extension still reaches the null check below;
            // any other decoded type throws and is reported as 850509.
            obj = (AsnExtensionValue) this
                    .getExtensionValue(OidConstants.ENTERPRISE_REG_NUMBER);
            if (obj == null)
                return null;
            SubjectKeyIdExtension oExtension = new SubjectKeyIdExtension(obj
            );
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850509", "构造企业工商注册号扩展域对象失败", e);
        }
    }

    /**
     * 获得个人身份标识码扩展域
     *
     * @return IdentityInfoExtension
     * @throws PKIException 获取过程中抛出的异常
     */
    public IdentityInfoExtension getPersonalIdExtension() throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.PERSONAL_ID);
            if (obj == null) {
                return null;
            }
            // The value must decode to an AsnStringValue; this wrapper is returned without passing
            // through fillExtensionValue.
            IdentityInfoExtension oExtension = new IdentityInfoExtension(
                    (AsnStringValue) obj);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850512", "构造个人身份标识码扩展域对象失败", e);
        }
    }

    /**
     * 获得个人社会保险号扩展域
     *
     * @return AuthorityKeyIdExtension
     * @throws PKIException 获取过程中抛出的异常
     */
    public AuthorityKeyIdExtension getPersonalInsuranceExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.PERSONAL_INSURANCE);
            if (obj == null) {
                return null;
            }
            // The value must decode to an AsnExtensionValue; a cast failure is reported as 850508.
            AuthorityKeyIdExtension oExtension = new AuthorityKeyIdExtension(
                    (AsnExtensionValue) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850508", "构造个人社会保险号扩展域对象失败", e);
        }
    }

    /**
     * 获得证书颁发者信息。
     *
     * @return 证书颁发者
     */
    public String getIssuerDn() {
        return this.certStructure.getIssuerName().toString();
    }

    /**
     * 获得证书颁发者备用信息。
     *
     * @return 颁发者备用信息
     * @throws PKIException 获取过程中抛出的异常
     */
    public IssuerAltNameExtension getIssuerAltNameExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.ISSUER_ALT_NAME);
            if (obj == null) {
                return null;
            }
            // The issuer alternative name value must decode to a sequence; failures become 850523.
            IssuerAltNameExtension oExtension = new IssuerAltNameExtension(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850523", "构造颁发者备用名扩展域对象失败", e);
        }
    }

    /**
     * 获得证书持有者唯一标识。
     *
     * @return 证书持有者唯一标识
     */
    public byte[] getSubjectUniqueId() {
        AsnBitString uniqueId = this.certStructure.getUniqueIdBits();
        // Null when the structure carries no unique-id bits; otherwise the bytes of that bit
        // string.
        if (uniqueId != null)
            return uniqueId.getBytes();
        return null;
    }

    /**
     * 获得证书密钥用法扩展域
     *
     * @return KeyUsageExtension
     * @throws PKIException 获取过程中抛出的异常
     */
    public KeyUsageExtension getKeyUsageExtension() throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.KEY_USAGE);
            if (obj == null) {
                return null;
            }
            // Key usage must decode to a bit string; the cast enforces this and a mismatch is
            // reported as 850507.
            KeyUsageExtension oExtension = new KeyUsageExtension(
                    (AsnBitString) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850507", "构造密钥用法扩展域对象失败", e);
        }
    }

    /**
     * 获得证书名字约束扩展域
     *
     * @return NameConstraints
     * @throws PKIException 获取过程中抛出的异常
     */
    public NameConstraints getNameConstraintsExtension() throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.NAME_CONSTRAINTS);
            if (obj == null) {
                return null;
            }
            // The name constraints value must be a sequence; failures become 850520.
            NameConstraints oExtension = new NameConstraints(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850520", "构造名称限制扩展域对象失败", e);
        }
    }

    /**
     * 返回证书生效时间。
     *
     * @return 证书生效时间
     */
    public java.util.Date getNotBefore() {
        // The validity start time from the structure, converted with toDate.
        return this.certStructure.getValidityNotBefore().toDate();
    }

    /**
     * 返回证书失效时间。
     *
     * @return 证书失效时间
     */
    public java.util.Date getNotAfter() {
        return this.certStructure.getValidityNotAfter().toDate();
    }

    /**
     * 获得企业组织机构代码扩展域
     *
     * @return OrganizationCodeExtension
     * @throws PKIException 获取过程中抛出的异常
     */
    public OrganizationCodeExtension getEnterpriseOrgCodeExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.ENTERPRISE_ORG_CODE);
            if (obj == null) {
                return null;
            }
            // The value must decode to an AsnExtensionValue; failures are reported as 850510.
            OrganizationCodeExtension oExtension = new OrganizationCodeExtension(
                    (AsnExtensionValue) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850510", "构造企业组织机构代码扩展域对象失败", e);
        }
    }

    /**
     * 获得证书策略限制扩展域类型。
     *
     * @return IntervalExtension
     * @throws PKIException 获取过程中抛出的异常
     */
    public IntervalExtension getPolicyConstraintsExtension()
            throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.POLICY_CONSTRAINTS);
            if (obj == null) {
                return null;
            }
            // The policy constraints value must decode to a sequence and is wrapped in
            // IntervalExtension; failures become 850517.
            IntervalExtension oExtension = new IntervalExtension(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850517", "构造策略限制扩展域对象失败", e);
        }
    }

    /**
     * 获得证书策略映射扩展域类型。
     *
     * @return DirectoryAttributes
     * @throws PKIException 获取过程中抛出的异常
     */
    public DirectoryAttributes getPolicyMappingsExtension() throws PKIException {
        Asn1Primitive obj = null;
        try {
            obj = this.getExtensionValue(OidConstants.POLICY_MAPPINGS);
            if (obj == null) {
                return null;
            }
            // The policy mappings value must be a sequence and is wrapped in DirectoryAttributes;
            // failures become 850518.
            DirectoryAttributes oExtension = new DirectoryAttributes(
                    (Asn1Sequence) obj);
            this.fillExtensionValue(oExtension);
            return oExtension;
        } catch (Exception e) {
            throw new PKIException("850518", "构造策略映射扩展域对象失败", e);
        }
    }

    /**
     * 返回证书持有者公钥。
     *
     * @return 持有者公钥
     * @throws PKIException 获取过程中抛出的异常
     */
    public AsymmetricKey getPublicKey() throws PKIException {
        SubjectPublicKeyInfo publicKeyInfo = this.certStructure.getSubjectPublicKeyInfo();
        try {
            // CryptoUtils.toPublicKey converts the full SubjectPublicKeyInfo into a key object;
            // any failure there is reported as 850305.
            return CryptoUtils.toPublicKey(publicKeyInfo);
        } catch (Exception e) {
            throw new PKIException("850305", "主题公钥信息转换为公钥失败", e);
        }
    }

    /**
     * 利用输入流生成证书类型。
     *
     * @param in 输入流
     * @throws PKIException 生成过程中抛出的异常
     */
    public Certificate2(InputStream in) throws PKIException {
        // 获取数据流数据
        int len;
        // An IOException during the read aborts construction before decoding, so this empty array
        // never reaches decodeCertificateBytes.
        byte[] data = new byte[0];

        try {
            // available() only sizes the initial buffer; the loop below reads until end of stream
            // either way, so a stream that reports 0 is still read fully.
            len = in.available();

            ByteArrayOutputStream bout = new ByteArrayOutputStream(len);

            int count = 0;
            byte[] tmp = new byte[1024];
            // Reads up to 1024 bytes per call until read returns -1; for example, a 2500-byte
            // stream delivered in full chunks takes reads of 1024, 1024 and 452 bytes.
            while ((count = in.read(tmp)) != -1) {
                bout.write(tmp, 0, count);
            }
            data = bout.toByteArray();
            // The caller's stream is closed after a complete read and cannot be reused.
            in.close();
        } catch (IOException ce) {
            throw new PKIException("850411", "解析证书时初始化证书失败", ce);
        }

        // From here on, construction follows the same path as the byte-array constructor.
        this.parseCertificate(this.decodeCertificateBytes(data));
    }

    /**
     * 利用证书结构生成证书类型。
     *
     * @param cs 证书结构
     */
    public Certificate2(CertificateStructure cs) {
        // No parsing or validation takes place; the structure is used as given, and if it is null
        // every getter fails with NullPointerException.
        this.certStructure = cs;
    }
}
