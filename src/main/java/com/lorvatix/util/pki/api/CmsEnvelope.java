/*
 * Builds and opens CMS digital envelopes over files and byte arrays, handing the cryptography to
 * the library's generator, parser and envelope helpers and to the supplied CryptoDevice. Recipient
 * certificates collected by addRecipientCert and the subjectKeyIdEnabled flag are instance state
 * that encryptFileEnvelope and decryptEnvelope read, so both must be set before those calls.
 * encryptAndSign takes its single recipient as an argument instead. The encrypting paths check the
 * symmetric algorithm name against a fixed list and derive a cipher spec from it. The decrypting
 * paths look for the recipient entry that matches the caller's certificate by subject key
 * identifier or by issuer and serial number.
 */
package com.lorvatix.util.pki.api;

import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.cms.ByteArrayContentSource;
import com.lorvatix.util.pki.cms.CmsRecipientInfo;
import com.lorvatix.util.pki.cms.CmsStreamParser;
import com.lorvatix.util.pki.cms.ContentInfoParser;
import com.lorvatix.util.pki.cms.EnvelopedDataGenerator;
import com.lorvatix.util.pki.cms.EnvelopedDataStreamGenerator;
import com.lorvatix.util.pki.cms.SignedDataContent;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.crypto.params.CbcParams;
import com.lorvatix.util.pki.internal.soft.SoftwareCryptoService;
import com.lorvatix.util.pki.encoding.Base64Util;
import com.lorvatix.util.pki.envelope.DigitalEnvelope;
import com.lorvatix.util.pki.envelope.Pkcs7Envelope;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.cert.X509CertSelector;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * CMS标准数字信封封装类
 */
public class CmsEnvelope {

    /**
     * 对称加密算法的类型  RC4
     */
    public static final String RC4_ALGORITHM = "RC4";
    /**
     * 对称加密算法的类型  DES/ECB/PKCS7Padding
     */
    public static final String DES_ECB_ALGORITHM = "DES/ECB/PKCS7Padding";
    /**
     * 对称加密算法的类型  DES/CBC/PKCS7Padding
     */
    public static final String DES_CBC_ALGORITHM = "DES/CBC/PKCS7Padding";
    /**
     * 对称加密算法的类型 3DES/ECB/PKCS7Padding
     */
    public static final String DESEDE_ECB_ALGORITHM = "DESede/ECB/PKCS7Padding";
    /**
     * 对称加密算法的类型 3DES/CBC/PKCS7Padding
     */
    public static final String DESEDE_CBC_ALGORITHM = "DESede/CBC/PKCS7Padding";
    /**
     * 签名的摘要算法 SHA1
     */
    public static final String SHA1_OID = "1.3.14.3.2.26";
    /**
     * 签名的摘要算法 MD5
     */
    public static final String MD5_OID = "1.2.840.113549.2.5";

    /**
     * All instances share this generator, and randomIv draws every CBC initialisation vector from
     * it, so each CBC cipher spec gets freshly drawn bytes.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * 接收者证书的列表
     */
    private List recipients = new ArrayList();

    /**
     * 是否使用主题密钥标识符
     */
    public boolean subjectKeyIdEnabled = false;

    /**
     * 构造函数
     */
    public CmsEnvelope() {

    }

    /**
     * 添加数字信封的接收方证书
     *
     * @param cert 接收方证书
     * @throws PKIException
     */
    public void addRecipientCert(Certificate2 cert) throws PKIException {
        // Appends without checking for duplicates or null, and nothing here clears the list.
        // Certificates therefore accumulate across every later envelope this instance produces,
        // and a certificate added twice is registered with the generator twice.
        recipients.add(cert);
    }

    /**
     * 封装原文文件的数字信封
     *
     * @param inPath     原文文件路径
     * @param outPath    数字信封保存路径
     * @param buffersize 缓冲流的大小
     * @param cipherAlg  加密算法类型(使用对称加密算法类型的名字)
     * @param cryptoDev  加密设备
     * @throws PKIException 当接收者证书为空、算法不支持或封装失败时抛出此异常
     */
    public void encryptFileEnvelope(String inPath, String outPath, int buffersize,
                                    String cipherAlg, CryptoDevice cryptoDev) throws PKIException {
        // The generator is bound to cryptoDev and collects recipients before
        // createEncryptingStream is called on it below.
        EnvelopedDataStreamGenerator gen = new EnvelopedDataStreamGenerator(cryptoDev);
        int count;

        //验证接收方数量
        if (recipients.size() == 0) {
            // This check runs before the algorithm check, so an empty recipient list is reported
            // even when the algorithm name is also unsupported. No output file is opened in either
            // case.
            throw new PKIException("850917", "数字信封接收者证书为空");

        }

        //验证加解密算法的可用类型
        if (!cipherAlg.equals(RC4_ALGORITHM) && !cipherAlg.equals(DES_ECB_ALGORITHM)
                && !cipherAlg.equals(DES_CBC_ALGORITHM) && !cipherAlg.equals(DESEDE_ECB_ALGORITHM)
                && !cipherAlg.equals(DESEDE_CBC_ALGORITHM)) {
            // Names are compared with case-sensitive equals, so "des/cbc/pkcs7padding" is rejected
            // here. A null cipherAlg raises NullPointerException instead of this exception.
            throw new PKIException("850916", "不支持的加密算法类型");
        }

        //初始化对称加密器
        CipherSpec cipherSpec;
        // Only names containing "CBC" after their first character get a parameter object. indexOf
        // gives 4 for "DES/CBC/PKCS7Padding" and 7 for "DESede/CBC/PKCS7Padding", so both take the
        // CBC path, while RC4 and the ECB names fall through to a spec without parameters.
        if (cipherAlg.indexOf("CBC") > 0 && cipherAlg.indexOf("AES") > 0) {
            CbcParams params = new CbcParams();
            params.setIv(randomIv(DesCipherUtil.DEFAULT_AES_IV.length));
            cipherSpec = new CipherSpec(cipherAlg, params);
        } else if (cipherAlg.indexOf("CBC") > 0) {
            // A new random IV is drawn on every call, sized by the length of
            // DesCipherUtil.DEFAULT_DES_IV; only that constant's length is used, never its
            // contents.
            CbcParams params = new CbcParams();
            params.setIv(randomIv(DesCipherUtil.DEFAULT_DES_IV.length));
            cipherSpec = new CipherSpec(cipherAlg, params);
        } else {
            // RC4 and the ECB modes take no IV, so the spec carries only the algorithm name.
            cipherSpec = new CipherSpec(cipherAlg);
        }

        //添加接收者  如果使用主题密钥标识符则必须包含密钥标识扩展项
        Iterator iter = recipients.iterator();
        // Every collected certificate becomes a recipient, so each holder can open the same
        // envelope with their own private key.
        while (iter.hasNext()) {
            Certificate2 cert = (Certificate2) iter.next();
            // The flag chooses how a recipient is identified in the envelope: by its bare public
            // key with the subject key identifier, or by the whole certificate.
            if (subjectKeyIdEnabled) {
                AsymmetricKey publickey = cert.getPublicKey();
                // A single certificate without the extension aborts the whole call before any file
                // is opened, even if the other certificates have it.
                if (cert.getSubjectKeyIdExtension() == null) {
                    throw new PKIException("850933", "证书中不包含主题密钥标识符");
                }
                gen.addKeyRecipient(publickey, cert.getSubjectKeyIdExtension().getKeyIdentifier());
            } else {
                gen.addRecipientCertificate(cert);
            }
        }

        // All stream setup and copying sits inside this try. A missing input file, an I/O error,
        // or a buffersize below one (which the buffered stream constructors reject) all surface as
        // the wrapped failure at the end.
        try {
            // Both branches hold the same steps; the device type only selects which of the two
            // blocks runs.
            if (cryptoDev instanceof SoftwareCryptoService) {
                //软设备处理
                FileOutputStream fileOutputStream = new FileOutputStream(outPath); //输出的写流
                // Plaintext written to this stream is encrypted by the generator, and the envelope
                // goes into fileOutputStream.
                OutputStream envelopeStream = gen.createEncryptingStream(fileOutputStream, cipherSpec); //加密的写流
                BufferedOutputStream envelopeStreamWrite = new BufferedOutputStream(envelopeStream, buffersize); //加密写流的内存缓冲
                FileInputStream fileInputStream = new FileInputStream(inPath); //原文的读流
                BufferedInputStream fileInputStreamRead = new BufferedInputStream(fileInputStream, buffersize); //读流的内存缓冲
                int readTotal = 0;
                // The expected plaintext length is read once from available() on the unbuffered
                // file stream, before any bytes are consumed. The loop stops as soon as that many
                // bytes have been copied.
                int packetTotal = fileInputStream.available();
                byte[] readed = new byte[buffersize];
                // For example, with a 10000-byte file and buffersize 4096, reads of 4096, 4096 and
                // 1808 bring readTotal to 10000 and end the loop. An empty file skips the loop and
                // yields an envelope with empty content.
                while (readTotal < packetTotal) {
                    count = fileInputStreamRead.read(readed);
                    // Reaching end of stream before packetTotal bytes have been copied is reported
                    // as a read error.
                    if (count == -1) {
                        //表示读完了
                        if (packetTotal == readTotal) {
                            break;
                        } else {
                            throw new Exception("读取原文数据错误");
                        }
                    } else {
                        envelopeStreamWrite.write(readed, 0, count); //写第一次读的这么多 把数据输出
                        readTotal += count; //增加读取数量
                    }
                }
                fileInputStreamRead.close();
                // Closing the buffered encrypting stream flushes the remaining plaintext into the
                // encryptor and lets the generator finish the envelope. That is why it comes
                // before fileOutputStream is closed.
                envelopeStreamWrite.close();
                fileOutputStream.close();
            } else {
                // Same steps as the software branch above.
                FileOutputStream fileOutputStream = new FileOutputStream(outPath); //输出的写流
                OutputStream envelopeStream = gen.createEncryptingStream(fileOutputStream, cipherSpec); //加密的写流
                BufferedOutputStream envelopeStreamWrite = new BufferedOutputStream(envelopeStream, buffersize); //加密写流的内存缓冲
                FileInputStream fileInputStream = new FileInputStream(inPath); //原文的读流
                BufferedInputStream fileInputStreamRead = new BufferedInputStream(fileInputStream, buffersize); //读流的内存缓冲
                int readTotal = 0;
                int packetTotal = fileInputStream.available();
                byte[] readed = new byte[buffersize];
                while (readTotal < packetTotal) {
                    count = fileInputStreamRead.read(readed);
                    if (count == -1) {
                        //表示读完了
                        if (packetTotal == readTotal) {
                            break;
                        } else {
                            throw new Exception("读取原文数据错误");
                        }
                    } else {
                        envelopeStreamWrite.write(readed, 0, count); //写第一次读的这么多 把数据输出
                        readTotal += count; //增加读取数量
                    }
                }
                fileInputStreamRead.close();
                envelopeStreamWrite.close();
                fileOutputStream.close();
            }
        } catch (Exception ex) {
            // The cause is kept and its message appended, so the caller still sees a read error or
            // device failure.
            throw new PKIException("850919", "产生文件数字信封失败 " + ex.getMessage(), ex);
        }
    }

    /**
     * 对原文进行签名和加密的数字信封封装
     *
     * @param content    原文数据
     * @param cipherAlg  对称加密算法的类型
     * @param digestOid  签名算法的散列算法(OID)
     * @param signerKey  签名者的密钥
     * @param signerCert 签名者的证书
     * @param recCert    接收者的证书
     * @param cryptoDev  加密设备
     * @return 数字信封数据
     * @throws PKIException 当算法类型不支持时抛出此异常
     */
    public byte[] encryptAndSign(byte[] content, String cipherAlg, String digestOid,
                                 AsymmetricKey signerKey, Certificate2 signerCert, Certificate2 recCert, CryptoDevice cryptoDev) throws PKIException {
        //验证加解密算法的可用类型
        if (!cipherAlg.equals(RC4_ALGORITHM) && !cipherAlg.equals(DES_ECB_ALGORITHM)
                && !cipherAlg.equals(DES_CBC_ALGORITHM) && !cipherAlg.equals(DESEDE_ECB_ALGORITHM)
                && !cipherAlg.equals(DESEDE_CBC_ALGORITHM)) {
            throw new PKIException("850916", "不支持的加密算法类型");
        }

        //验证摘要算法类型
        if (!digestOid.equals(SHA1_OID) && !digestOid.equals(MD5_OID)) {
            // Only the exact SHA1_OID and MD5_OID strings are accepted as the signature's digest
            // identifier.
            throw new PKIException("850923", "不支持的文摘算法类型");
        }

        //初始化对称加密器
        CipherSpec cipherSpec;
        if (cipherAlg.indexOf("CBC") > 0 && cipherAlg.indexOf("AES") > 0) {
            CbcParams params = new CbcParams();
            params.setIv(randomIv(DesCipherUtil.DEFAULT_AES_IV.length));
            cipherSpec = new CipherSpec(cipherAlg, params);
        } else if (cipherAlg.indexOf("CBC") > 0) {
            CbcParams params = new CbcParams();
            params.setIv(randomIv(DesCipherUtil.DEFAULT_DES_IV.length));
            cipherSpec = new CipherSpec(cipherAlg, params);
        } else {
            cipherSpec = new CipherSpec(cipherAlg);
        }

        // Neither the recipients list nor subjectKeyIdEnabled is used here; recCert alone is the
        // recipient.
        DigitalEnvelope digitalEnvelope = new DigitalEnvelope(cryptoDev);
        // Signs content with signerKey under digestOid, then encrypts it with cipherSpec for
        // recCert, with signerCert passed along. The result is the envelope before it is wrapped.
        byte[] envelope = digitalEnvelope.signThenEncrypt(
                Pkcs7Envelope.ENVELOPE_TYPE, content, digestOid, cipherSpec,
                signerKey, recCert, signerCert);

        // The envelope is wrapped as a ContentInfo and then Base64-encoded, so callers receive
        // Base64 bytes.
        return Base64Util.encode(digitalEnvelope.wrapContentInfo(envelope));
    }

    /**
     * 产生消息数字信封
     *
     * @param envelope  原文数据
     * @param cipherAlg 对称加密算法的类型
     * @param cryptoDev 加密设备
     * @return Base64编码的数字信封数据
     * @throws PKIException 当算法类型不支持或产生数字信封失败时抛出此异常
     */
    public byte[] decryptEnvelope(byte[] envelope,
                                  String cipherAlg, CryptoDevice cryptoDev) throws PKIException {
        //验证加解密算法的可用类型
        if (!cipherAlg.equals(RC4_ALGORITHM) && !cipherAlg.equals(DES_ECB_ALGORITHM)
                && !cipherAlg.equals(DES_CBC_ALGORITHM) && !cipherAlg.equals(DESEDE_ECB_ALGORITHM)
                && !cipherAlg.equals(DESEDE_CBC_ALGORITHM)) {
            // Here the algorithm is checked before the recipient list, the reverse of
            // encryptFileEnvelope, so the two methods report the errors in a different order.
            throw new PKIException("850916", "不支持的加密算法类型");
        }

        // This generator is not streaming; it works on the whole envelope held in memory.
        EnvelopedDataGenerator gen = new EnvelopedDataGenerator(cryptoDev);

        if (recipients.size() == 0) {
            throw new PKIException("850917", "数字信封接收者证书为空");
        }

        //添加接收者  如果使用主题密钥标识符则必须包含密钥标识扩展项
        Iterator iter = recipients.iterator();
        // Recipients are registered by the same rules as in encryptFileEnvelope, including the
        // abort on a certificate without the key identifier extension.
        while (iter.hasNext()) {
            Certificate2 cert = (Certificate2) iter.next();
            if (subjectKeyIdEnabled) {
                AsymmetricKey publickey = cert.getPublicKey();
                if (cert.getSubjectKeyIdExtension() == null) {
                    throw new PKIException("850933", "证书中不包含主题密钥标识符");
                }
                gen.addKeyRecipient(publickey, cert.getSubjectKeyIdExtension().getKeyIdentifier());
            } else {
                gen.addRecipientCertificate(cert);
            }
        }

        //初始化对称加密器
        CipherSpec cipherSpec;
        if (cipherAlg.indexOf("CBC") > 0 && cipherAlg.indexOf("AES") > 0) {
            CbcParams params = new CbcParams();
            params.setIv(randomIv(DesCipherUtil.DEFAULT_AES_IV.length));
            cipherSpec = new CipherSpec(cipherAlg, params);
        } else if (cipherAlg.indexOf("CBC") > 0) {
            CbcParams params = new CbcParams();
            params.setIv(randomIv(DesCipherUtil.DEFAULT_DES_IV.length));
            cipherSpec = new CipherSpec(cipherAlg, params);
        } else {
            cipherSpec = new CipherSpec(cipherAlg);
        }

        try {
            ByteArrayContentSource contentSource = new ByteArrayContentSource(envelope);
            // The input bytes are wrapped as a content source and passed with the cipher spec to
            // the generator's decrypt. The content of its result is Base64-encoded before it is
            // returned.
            return Base64Util.encode(gen.decrypt(contentSource, cipherSpec).getContent());
        } catch (Exception ex) {
            // Unlike the file methods, the cause's message is not appended here; it is only kept
            // as the cause.
            throw new PKIException("850932", "产生消息数字信封失败", ex);
        }
    }

    /**
     * 解密文件数字信封操作
     *
     * @param newPath    解密后文件保存路径
     * @param oldPath    原文件路径
     * @param buffersize 缓冲流的大小
     * @param deckey     接收者私钥
     * @param deccert    接收者证书
     * @param cryptoDev  加密设备
     * @throws PKIException 找不到匹配的证书或解密发生异常时抛出此异常
     */
    public void exportCertificate(String newPath, String oldPath, int buffersize,
                                  AsymmetricKey deckey, Certificate2 deccert, CryptoDevice cryptoDev) throws PKIException {
        // The null-argument and mismatch exceptions are thrown inside this try, so callers receive
        // them wrapped by the catch below under its own code, with the original as cause.
        try {
            if ((deccert == null) || (deckey == null)) {
                throw new PKIException("850918", "解析文件数字信封，接收者私钥和证书不能为空");
            }
            // The issuer is compared as text with the selector's issuer string below, so both
            // sides must render the DN identically to match.
            String issuer = deccert.getIssuerDn();
            BigInteger serial = deccert.getSerialNumber();
            // 证书没有密钥标识扩展项时只按颁发者和序列号匹配
            byte[] subjectKeyIdentifier = deccert.getSubjectKeyIdExtension() == null
                    ? null : deccert.getSubjectKeyIdExtension().getKeyIdentifier();

            FileInputStream readpkcs7 = new FileInputStream(oldPath);
            BufferedInputStream pkcs7 = new BufferedInputStream(readpkcs7, buffersize);
            // The envelope file is parsed as a stream, and the decrypted content is read back as a
            // stream below.
            CmsStreamParser parser = new CmsStreamParser(pkcs7);

            boolean matched = false;
            for (Iterator it = parser.parseEnvelopedData().getRecipientInfos().iterator(); it.hasNext(); ) {
                CmsRecipientInfo recipient = (CmsRecipientInfo) it.next();
                X509CertSelector selector = recipient.getCertSelector();
                String selectIssuer = selector.getIssuerAsString();
                BigInteger selectSerial = selector.getSerialNumber();
                byte[] selectSki = selector.getSubjectKeyIdentifier();
                // An entry matches by subject key identifier when it carries one equal to the
                // certificate's, or by equal issuer text and serial number. A certificate without
                // the extension yields null, which Arrays.equals never matches against a non-null
                // entry, so issuer and serial become the only route.
                if (((selectSki != null) && (Arrays.equals(selectSki, subjectKeyIdentifier)))
                        || ((issuer.equals(selectIssuer)) && (serial.compareTo(selectSerial) == 0))) {
                    matched = true;
                    // The private key is converted for the provider named "BC", so that provider
                    // must be registered. The plaintext is then read as a stream.
                    InputStream inputStream = recipient.decryptContent(CryptoUtils.toPrivateKey(deckey), "BC").getContentStream();
                    BufferedInputStream dataInput = new BufferedInputStream(inputStream, buffersize);
                    // newPath is created or truncated only after a matching entry has been found.
                    FileOutputStream fileOutputStream = new FileOutputStream(newPath);
                    BufferedOutputStream fileBuffer = new BufferedOutputStream(fileOutputStream, buffersize);
                    byte tmp[] = new byte[buffersize];
                    int k = 0;

                    // Copies until read reports end of stream.
                    while ((k = dataInput.read(tmp, 0, buffersize)) > 0) {
                        fileBuffer.write(tmp, 0, k);
                    }
                    dataInput.close();
                    fileBuffer.close();
                    // Stops at the first match, so later entries for the same certificate are
                    // ignored.
                    break;
                }
            }
            // Reached both after a match and when no entry matched.
            parser.close();
            // When no entry matches, newPath is left untouched and the mismatch is reported.
            if (!matched) {
                throw new PKIException("850634", "使用的私钥证书和封装数字信封的公钥证书不匹配");
            }
        } catch (Exception ex) {
            throw new PKIException("850934", "解析文件数字信封失败 " + ex.toString(), ex);
        }
    }

    /**
     * 使用私钥解密消息数字信封
     *
     * @param msg       Base64编码的消息数字信封数据
     * @param decrypt   解密者的私钥
     * @param cryptoDev 加密设备
     * @return 解密后的明文
     * @throws PKIException 当私钥为空或解密出现异常时抛出此异常
     */
    public byte[] decryptWithPrivateKey(byte[] msg, AsymmetricKey decrypt, CryptoDevice cryptoDev) throws PKIException {
        // Only the key is checked; the message mentions a certificate because it is the same text
        // the other decrypt methods use.
        if (decrypt == null) {
            throw new PKIException("850918", "解析文件数字信封，接收者私钥和证书不能为空");
        }

        DigitalEnvelope digitalEnvelope = new DigitalEnvelope(cryptoDev);
        // The message is taken as Base64 and loaded into the envelope helper before decryption.
        digitalEnvelope.loadBase64Bytes(msg);
        // Only the key is supplied here; no certificate is used to select a recipient entry.
        return digitalEnvelope.decryptUnchecked(decrypt);
    }

    /**
     * 对消息数字信封进行解密操作
     *
     * @param msg       Base64编码的消息数字信封数据
     * @param decrypt   接收者的私钥
     * @param signer    接收者的证书
     * @param cryptoDev 加密设备
     * @return 解密后的明文
     * @throws PKIException 当私钥或证书为空、证书不匹配或解密出现异常时抛出此异常
     */
    public byte[] verifyAndDecrypt(byte[] msg, AsymmetricKey decrypt,
                                   Certificate2 signer, CryptoDevice cryptoDev) throws PKIException {
        try {
            if ((signer == null) || (decrypt == null)) {
                throw new PKIException("850918", "解析文件数字信封，接收者私钥和证书不能为空");
            }
            msg = Base64Util.decode(msg);

            ContentInfoParser contentParser = new ContentInfoParser(msg);
            // The decoded bytes are parsed as signed data, whose recipient entries are searched
            // below.
            SignedDataContent signedData = contentParser.parseSignedData();

            String issuer = signer.getIssuerDn();
            BigInteger serial = signer.getSerialNumber();
            // 证书没有密钥标识扩展项时只按颁发者和序列号匹配
            byte[] subjectKeyIdentifier = signer.getSubjectKeyIdExtension() == null
                    ? null : signer.getSubjectKeyIdExtension().getKeyIdentifier();
            boolean matched = false;
            byte[] result = null;

            //循环查看数字信封的接收者中是否包含本证书
            for (Iterator it = signedData.getRecipientInfos().iterator(); it.hasNext(); ) {
                CmsRecipientInfo recipient = (CmsRecipientInfo) it.next();
                X509CertSelector selector = recipient.getCertSelector();
                String selectIssuer = selector.getIssuerAsString();
                BigInteger selectSerial = selector.getSerialNumber();
                byte[] selectSki = selector.getSubjectKeyIdentifier();
                // Same matching rule as exportCertificate: subject key identifier when the entry
                // has one, otherwise issuer text and serial number.
                if (((selectSki != null) && (Arrays.equals(selectSki, subjectKeyIdentifier)))
                        || ((issuer.equals(selectIssuer)) && (serial.compareTo(selectSerial) == 0))) {
                    //匹配到本证书对应的接收者，用私钥解密
                    matched = true;
                    // The loop does not stop at a match, so if several entries match, each is
                    // decrypted and result keeps the last plaintext.
                    result = recipient.decryptToBytes(CryptoUtils.toPrivateKey(decrypt), "BC");
                }
            }

            // Success is decided by matched rather than by result, so a matching entry that
            // decrypts to an empty array is still returned.
            if (matched) {
                return result;
            } else {
                throw new PKIException("850634", "使用的私钥证书和封装数字信封的公钥证书不匹配");
            }
        } catch (Exception ex) {
            // The null-argument and mismatch exceptions thrown above are also wrapped here under
            // this code.
            throw new PKIException("850935", "解析消息数字信封失败 " + ex.toString(), ex);
        }
    }

    /**
     * 使用接收者证书的主题密钥标识符
     */
    public void enableSubjectKeyId() {
        // Affects only encryptFileEnvelope and decryptEnvelope, and only when called before them.
        // The public field can also be set directly, including back to false.
        this.subjectKeyIdEnabled = true;
    }

    /**
     * Returns length bytes drawn from the shared SecureRandom; a length of zero gives an empty
     * array.
     */
    private static byte[] randomIv(int length) {
        byte[] iv = new byte[length];
        RANDOM.nextBytes(iv);
        return iv;
    }
}
