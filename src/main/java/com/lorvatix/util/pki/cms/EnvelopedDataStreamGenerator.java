/*
 * Writes a CMS enveloped-data structure straight to an output stream while the caller supplies the
 * plaintext. createEncryptingStream generates a content key on the crypto device from the
 * CipherSpec, encrypts it for every recipient added through the parent class, and passes the
 * resulting RecipientInfo list to createEnvelopedStream. That method opens nested BER sequences,
 * writes content type, version, recipient set and content-encryption algorithm, then returns a
 * wrapper stream that encrypts written bytes into an octet string. Closing the wrapper completes
 * the encoding, and setBerEncoding and setBufferSize must be called before createEncryptingStream
 * to have any effect.
 */
package com.lorvatix.util.pki.cms;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.BerOctetStringGenerator;
import com.lorvatix.util.pki.asn1.BerSequenceGenerator;
import com.lorvatix.util.pki.asn1.BerSet;
import com.lorvatix.util.pki.asn1.DerSet;
import com.lorvatix.util.pki.asn1.cms.CmsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.cms.RecipientInfo;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.crypto.CipherSpec;
import com.lorvatix.util.pki.crypto.CryptoDevice;
import com.lorvatix.util.pki.cipher.param.CbcParams;
import com.lorvatix.util.pki.internal.soft.SoftwareCryptoService;
import com.lorvatix.util.pki.envelope.DigitalEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Iterator;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;

/**
 * 数字信封数据生成器，可向指定的输出流直接输出数字信封数据
 * <p/>
 * 分别实现了向软件密码设备和硬件密码设备进行输出的具体方式
 */
public class EnvelopedDataStreamGenerator extends EnvelopedDataGenerator2 {

    private Object originatorInfo = null;

    private Object unprotectedAttributes = null;
    /**
     * Device that generates the content key and encrypts it for each recipient; whether it is a
     * SoftwareCryptoService also selects which wrapper stream is returned.
     */
    private CryptoDevice keyGenerator = null;

    /**
     * False by default, giving a DER-encoded recipient set.
     */
    private boolean berEncoding;
    /**
     * Zero, the default, writes the octet string unbuffered; any other value is the buffer length
     * in bytes handed to the octet string generator.
     */
    private int bufferSize;

    public EnvelopedDataStreamGenerator(CryptoDevice keyGenerator) {
        this.keyGenerator = keyGenerator;
    }

    /**
     * Uses NULL parameters unless the algorithm name contains CBC in any case, when the CbcParams
     * IV becomes an OCTET STRING parameter; e.g. AES/CBC/PKCS7Padding with a 16-byte IV gives the
     * OID plus a 16-byte octet string. A CBC spec without parameters throws PKIException.
     */
    public static AlgorithmIdentifier buildContentAlgorithm(CipherSpec spec, AsnOid oid) throws PKIException {
        AlgorithmIdentifier AlgorithmIdentifier = new AlgorithmIdentifier(oid, new AsnNull());
        if (spec.getAlgorithm().toUpperCase().indexOf("CBC") != -1) {//如果是CBC模式则需要参数
            if (spec.getParameter() == null) {
                throw new PKIException("850622", "产生数字信封数据，CBC参数为空");
            }
            CbcParams param = (CbcParams) spec.getParameter();
            AsnOctetString parameters = new AsnOctetString(param.getIv());
            AlgorithmIdentifier = new AlgorithmIdentifier(oid, parameters);
        }
        return AlgorithmIdentifier;
    }

    /**
     * Maps the exact transformation string to a key type and size: DES 64 bits, DESede 192, and
     * RC2, IDEA, AES or RC4 128. The mode test ignores case but names are compared exactly, so any
     * other spelling or padding, e.g. AES/CBC/PKCS5Padding, returns null. CBC specs must still
     * carry parameters, although the IV is not used here.
     */
    public static AsymmetricKey generateContentKey(CipherSpec spec, CryptoDevice device) throws PKIException {
        AsymmetricKey generateKey = null;

        if (spec.getAlgorithm().toUpperCase().indexOf("CBC") != -1) {//如果是CBC模式则需要参数
            generateKey = null;
            CbcParams param = (CbcParams) spec.getParameter();
            if (param == null) {
                throw new PKIException("850622", "产生数字信封数据，CBC参数为空");
            }
            if (spec.getAlgorithm().equals("DES/CBC/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("DES"), 64);
            } else if (spec.getAlgorithm().equals("DESede/CBC/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("DESede"), 192);
            } else if (spec.getAlgorithm().equals("RC2/CBC/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("RC2"), 128);
            } else if (spec.getAlgorithm().equals("IDEA/CBC/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("IDEA"), 128);
            } else if (spec.getAlgorithm().equals("AES/CBC/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("AES"), 128);
            }

        } else if (spec.getAlgorithm().toUpperCase().indexOf("ECB") != -1) {
            generateKey = null;
            if (spec.getAlgorithm().equals("DES/ECB/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("DES"), 64);
            } else if (spec.getAlgorithm().equals("DESede/ECB/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("DESede"), 192);
            } else if (spec.getAlgorithm().equals("RC2/ECB/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("RC2"), 128);
            } else if (spec.getAlgorithm().equals("IDEA/ECB/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("IDEA"), 128);
            } else if (spec.getAlgorithm().equals("AES/ECB/PKCS7Padding")) {
                generateKey = device.generateKey(new CipherSpec("AES"), 128);
            }
        } else if (spec.getAlgorithm().toUpperCase().equals("RC4")) {
            generateKey = device.generateKey(new CipherSpec("RC4"), 128);
        }
        return generateKey;
    }

    /**
     * Version is 0 unless originator info or unprotected attributes are present, in which case it
     * is 2.
     */
    private Asn1Identifier buildVersion() {
        Asn1Identifier version = new Asn1Identifier(0);
        if (originatorInfo != null || unprotectedAttributes != null) {
            version = new Asn1Identifier(2);
        }
        return version;
    }

    /**
     * Reads one byte at a time until end of stream; an empty stream gives an empty array.
     */
    private static byte[] readAllBytes(InputStream input) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        for (; ; ) {
            int i = input.read();
            if (i < 0)
                break;
            bos.write(i);
        }
        return bos.toByteArray();
    }

    /**
     * 创建输出流，传入流中的数据将被加密为数字信封数据
     *
     * @param out    待输出的流
     * @param cipher 加密参数
     * @return 向该流中传入的数据将经过加密处理转换为数字信封数据
     * @throws NoSuchAlgorithmException 加密算法错误
     * @throws NoSuchProviderException  Provider错误
     * @throws CMSException             CMS错误
     * @throws PKIException             PKI异常
     */
    public OutputStream createEncryptingStream(OutputStream out, CipherSpec cipher)
            throws NoSuchAlgorithmException, NoSuchProviderException, CMSException, PKIException {
        AsymmetricKey key = null;
        try {
            key = EnvelopedDataStreamGenerator.generateContentKey(cipher, keyGenerator);
        } catch (PKIException e) {
            throw new PKIException("850620", "产生数字信封数据，产生会话密钥失败", e);
        }
        // Every recipient receives the same content key encrypted under its own public key; one
        // failure aborts the whole envelope before anything has been written to out.
        Iterator it = recipients.iterator();
        Asn1ElementList recipientElements = new Asn1ElementList();
        while (it.hasNext()) {
            RecipientInfoBuilder recipientInfo = (RecipientInfoBuilder) it.next();
            try {
                RecipientInfo myEncInfo = recipientInfo.encryptKeyFor(key, keyGenerator);
                recipientElements.add(myEncInfo);
            } catch (Exception e) {
                throw new PKIException("850651", "产生数字信封接收者失败", e);
            }

        }

        OutputStream result = createEnvelopedStream(out, cipher, key, recipientElements);

        return result;
    }

    /**
     * Order matters because each generator writes into its parent's raw stream: the outer sequence
     * with the enveloped-data OID, then a tag-0 sequence with version and recipient set, then an
     * inner sequence with the data OID, content algorithm identifier and encrypted content. Any
     * exception is rewrapped as PKIException, and bytes already written to out stay there.
     */
    protected OutputStream createEnvelopedStream(
            OutputStream out,
            CipherSpec cipher,
            AsymmetricKey key,
            Asn1ElementList recipientElements)
            throws PKIException {
        try {
            BerSequenceGenerator envelopedDataSequence = new BerSequenceGenerator(out);
            envelopedDataSequence.addObject(CmsObjectIdentifiers.envelopedData);//构建第一层sequence

            BerSequenceGenerator eciSequence = new BerSequenceGenerator(envelopedDataSequence.getRawOutputStream(), 0, true);//构建第二层sequence
            eciSequence.addObject(buildVersion());//写入version
            //写入infolist
            if (berEncoding) {
                // The recipient set is encoded whole, so every RecipientInfo must exist before
                // content streaming starts.
                eciSequence.getRawOutputStream().write(new BerSet(recipientElements).getEncoded());
            } else {
                eciSequence.getRawOutputStream().write(new DerSet(recipientElements).getEncoded());
            }
            // The same transformation string drives the BC cipher, the content key type and the
            // OID lookup in DigitalEnvelope.algorithmOids, so all three must agree.
            Cipher c = Cipher.getInstance(cipher.getAlgorithm(), "BC");

            if (cipher.getAlgorithm().indexOf("CBC") != -1) {
                CbcParams params = (CbcParams) cipher.getParameter();
                if (params == null) {
                    throw new PKIException("CBC参数为空");
                }
                // This IV is the one buildContentAlgorithm writes into the algorithm identifier,
                // so a recipient can decrypt with it.
                IvParameterSpec iv = new IvParameterSpec(params.getIv());
                c.init(Cipher.ENCRYPT_MODE, CryptoUtils.toKey(key), iv);
            } else {
                c.init(Cipher.ENCRYPT_MODE, CryptoUtils.toKey(key));
            }

            BerSequenceGenerator eci2Sequence = new BerSequenceGenerator(eciSequence.getRawOutputStream());

            eci2Sequence.addObject(PkcsObjectIdentifiers.data); //写入Oid

            // The content-encryption OID is looked up by the exact transformation string.
            AsnOid AsnOid = (AsnOid) DigitalEnvelope.algorithmOids.get(cipher.getAlgorithm());

            AlgorithmIdentifier contentParam;
            try {
                contentParam = EnvelopedDataStreamGenerator.buildContentAlgorithm(cipher, AsnOid);
            } catch (Exception e) {
                throw new PKIException("850623", "产生数字信封数据失败", e);
            }

            eci2Sequence.getRawOutputStream().write(contentParam.getEncoded());//写入加密算法参数

            // Opens the encrypted-content octet string with tag number 0; ciphertext written
            // through the returned wrapper lands here.
            BerOctetStringGenerator encContentObjApp = new BerOctetStringGenerator(eci2Sequence.getRawOutputStream(), 0, false);

            OutputStream cOut;

            // Both branches encrypt with the same Cipher through a CipherOutputStream and differ
            // only in wrapper type; bufferSize decides whether the octet string is fed through a
            // buffer of that size.
            if (keyGenerator instanceof SoftwareCryptoService) {
                //如果是软件密码设备，则使用javax.crypto.CipherOutputStream，直接由软密方式加密
                CipherOutputStream out2;
                if (bufferSize != 0) {
                    OutputStream batchOS = encContentObjApp.getBufferedOctetOutputStream(new byte[bufferSize]);
                    out2 = new CipherOutputStream(batchOS, c);
                } else {
                    out2 = new CipherOutputStream(encContentObjApp.getOctetOutputStream(), c);
                }
                cOut = new CipherContentOutputStream(out2, envelopedDataSequence, eciSequence, eci2Sequence);
            } else {
                OutputStream out2;
                if (bufferSize != 0) {
                    out2 = encContentObjApp.getBufferedOctetOutputStream(new byte[bufferSize]);
                } else {
                    out2 = encContentObjApp.getOctetOutputStream();
                }

                //如果不是软件密码设备，同样经过Cipher加密后输出
                cOut = new PlainContentOutputStream(new CipherOutputStream(out2, c), envelopedDataSequence, eciSequence, eci2Sequence);
            }

            return cOut;

        } catch (Exception e) {
            throw new PKIException("850623", "产生数字信封数据失败", e);
        }
    }

    /**
     * 设置接收者信息集合的编码方式，为true时采用BER编码，否则采用DER编码
     *
     * @param encoding 是否采用BER编码
     */
    public void setBerEncoding(boolean encoding) {
        this.berEncoding = encoding;
    }

    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    //软件密码设备加密流输出方式
    private class CipherContentOutputStream extends OutputStream {

        public CipherContentOutputStream(CipherOutputStream out2, BerSequenceGenerator eCI, BerSequenceGenerator eCIC, BerSequenceGenerator eCICAA) {
            cipherTarget = out2;
            outerSequence = eCI;
            contentSequence = eCIC;
            recipientSequence = eCICAA;

        }

        /**
         * Closing the cipher stream first flushes the final padded block into the octet string;
         * the sequences are then ended innermost first, and any other order would leave the
         * encoding unterminated.
         */
        public void close() throws IOException {
            cipherTarget.close();

            recipientSequence.close();
            contentSequence.close();
            outerSequence.close();

        }

        public void write(int b) throws IOException {
            cipherTarget.write(b);
        }

        public void write(byte[] bytes, int off, int len)
                throws IOException {
            cipherTarget.write(bytes, off, len);
        }

        public void write(byte[] bytes)
                throws IOException {
            cipherTarget.write(bytes);
        }

        private CipherOutputStream cipherTarget;
        private BerSequenceGenerator outerSequence;
        private BerSequenceGenerator contentSequence;
        private BerSequenceGenerator recipientSequence;

    }

    //密码设备加密流直接输出方式
    private class PlainContentOutputStream extends OutputStream {

        public PlainContentOutputStream(OutputStream out2, BerSequenceGenerator eCI, BerSequenceGenerator eCIC, BerSequenceGenerator eCICAA) {
            target = out2;
            outerSequence = eCI;
            contentSequence = eCIC;
            recipientSequence = eCICAA;

        }

        public void close() throws IOException {
            PlainContentOutputStream.this.target.close();
            recipientSequence.close();
            contentSequence.close();
            outerSequence.close();
        }

        public void write(int b) throws IOException {
            target.write(b);
        }

        public void write(byte[] bytes, int off, int len)
                throws IOException {
            target.write(bytes, off, len);
        }

        public void write(byte[] bytes)
                throws IOException {
            target.write(bytes);
        }

        private OutputStream target;
        private BerSequenceGenerator outerSequence;
        private BerSequenceGenerator contentSequence;
        private BerSequenceGenerator recipientSequence;
    }

}
