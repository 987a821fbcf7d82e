/*
 * Converts between an array of Certificate2 objects and a PKCS#7 SignedData certificate chain
 * (P7B). Building goes through toContentInfo, which puts each certificate's parsed structure into
 * a SignedData that has empty CRL and signer-info sets. toDerBytes, toBase64Bytes and writeFile
 * all serialize that result. Parsing runs the other way: parseFile and parseStream read all the
 * bytes and hand them to parseBytes, which strips Base64 if present, checks for a DER SEQUENCE and
 * calls parseCertificates to rebuild one Certificate2 per entry. The class has no fields, so calls
 * on one instance never affect each other.
 */
package com.lorvatix.util.pki.envelope;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.Asn1EncodableVector;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.Asn1Set;
import com.lorvatix.util.pki.asn1.DerEncodableVector;
import com.lorvatix.util.pki.asn1.DerOutputStream;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.SignedData;
import com.lorvatix.util.pki.asn1.x509.CertificateStructure;
import com.lorvatix.util.pki.certbuilder.Certificate2;
import com.lorvatix.util.pki.codec.Base64Util;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * 证书链结构的编解码器
 */
public class P7bChainCodec {

    /**
     * 将证书数组生成X509_CONTENT_INFO结构
     *
     * @param chain 证书链结构
     * @return ContentInfo结构
     */
    public ContentInfo toContentInfo(Certificate2[] chain) {
        // Encode the contents
        Asn1EncodableVector certSet = new DerEncodableVector();
        // Certificates are added in array order. An empty array gives an empty certificate set,
        // and a null array throws NullPointerException at chain.length.
        for (int i = 0; i < chain.length; i++) {
            certSet.add(chain[i].getParsedStructure());
        }
        // 证书信息集合
        Asn1Set certificates = new Asn1Set(certSet);

        // The chain carries no CRLs and no signers, so both sets stay empty and the result is a
        // certificates-only SignedData with no signature to check.
        Asn1Set crls = new Asn1Set();
        Asn1Set signerInfos = new Asn1Set();
        ContentInfo digAlgs = new ContentInfo(PkcsObjectIdentifiers.DATA, null);
        // 签名信息
        SignedData signedData = new SignedData(new Asn1Identifier(1), crls, digAlgs, certificates, null, signerInfos);

        // The outer ContentInfo tags the SignedData as SIGNED_DATA, which is the only content type
        // parseCertificates accepts when reading the chain back.
        return new ContentInfo(PkcsObjectIdentifiers.SIGNED_DATA, signedData);
    }

    /**
     * 将证书数组导出为Base64编码的字节数组
     *
     * @param chain 证书链结构
     * @return Base64编码的字节数组
     * @throws PKIException 异常
     */
    public byte[] toBase64Bytes(Certificate2[] chain) throws PKIException {
        // 转换DER编码
        return Base64Util.encode(toDerBytes(chain));

    }

    /**
     * 将证书数组导出为DER结构的字节数组
     *
     * @param chain 证书链结构
     * @return DER编码的字节数组
     * @throws PKIException 异常
     */
    public byte[] toDerBytes(Certificate2[] chain) throws PKIException {
        // Both export forms share this DER encoding; toBase64Bytes only Base64-encodes these same
        // bytes, so the two outputs always carry the same structure.
        return CryptoUtils.derEncode(toContentInfo(chain).toAsn1Object());
    }

    /**
     * 将证书数组导出为文件二进制形式存储
     *
     * @param chain    证书链结构
     * @param pathName 导出文件存放路径及文件名称
     * @throws PKIException 异常
     */
    public void writeFile(Certificate2[] chain, String pathName) throws PKIException {
        ContentInfo contentInfo = this.toContentInfo(chain);
        try {
            FileOutputStream fos = new FileOutputStream(pathName);
            DerOutputStream der = new DerOutputStream(fos);
            der.writeObject(contentInfo.toAsn1Object());
            der.close();
            fos.close();
        } catch (Exception e) {
            // Any failure to open, encode or write the file, including a bad path, is reported
            // under code 850600 with the cause attached.
            throw new PKIException("850600", "产生P7B证书链结构失败", e);

        }
    }

    /**
     * 将P7B证书链内容解析成证书数组
     *
     * @param contentInfo P7B证书链内容
     * @return 证书数组
     * @throws PKIException 异常
     */
    public Certificate2[] parseCertificates(ContentInfo contentInfo) throws PKIException {
        // Any content type other than SIGNED_DATA fails with code 850601, and the message includes
        // the offending OID string.
        if (!contentInfo.getContentType().equals(PkcsObjectIdentifiers.SIGNED_DATA))
            throw new PKIException("850601",
                    "解析P7B证书链结构失败 " + "证书链类型不匹配 " + contentInfo.getContentType().getId());
        SignedData signedData = SignedData.getInstance(contentInfo.getContent());
        Asn1Set asn1EncodableVector = signedData.getCertificates();
        // Each element of the certificates set becomes one Certificate2, in the order the set
        // enumerates them.
        Enumeration enumeration = asn1EncodableVector.getObjects();
        Vector ct = new Vector();
        while (enumeration.hasMoreElements()) {
            CertificateStructure crt = CertificateStructure.getInstance(enumeration.nextElement());
            Certificate2 uCertificate = new Certificate2(crt);
            ct.add(uCertificate);
        }

        // Copies the collected certificates into a typed array sized to the exact count, so an
        // empty certificates set yields a zero-length array rather than null.
        Certificate2[] certs = new Certificate2[ct.size()];
        ct.toArray(certs);
        return certs;

    }

    /**
     * 将P7B证书链内容解析成证书数组
     *
     * @param contentInputStream P7B证书链输入流
     * @return 证书数组
     * @throws PKIException 异常
     */
    public Certificate2[] parseStream(InputStream contentInputStream) throws PKIException {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4096-byte chunks until read returns -1, so the whole input is buffered
            // before any parsing starts.
            while ((n = contentInputStream.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            byte[] all = bos.toByteArray();
            // The caller's stream is closed here after the full read. A PKIException thrown by
            // parseBytes is caught below and wrapped again under the same code 850601.
            contentInputStream.close();
            return this.parseBytes(all);
        } catch (Exception e) {
            throw new PKIException("850601", "解析P7B证书链结构失败", e);
        }
    }

    /**
     * 将P7B证书链内容解析成证书数组
     *
     * @param pathName 文件路径及文件名称
     * @return 证书数组
     * @throws PKIException 异常
     */
    public Certificate2[] parseFile(String pathName) throws PKIException {
        byte[] all;
        try {
            FileInputStream fis = new FileInputStream(pathName);
            all = new byte[fis.available()];
            fis.read(all);
            fis.close();
        } catch (Exception e) {
            throw new PKIException("850601", "解析P7B证书链结构失败", e);
        }
        // parseBytes runs outside the try, so its own PKIException reaches the caller directly
        // rather than wrapped a second time.
        return this.parseBytes(all);
    }

    /**
     * 解析证书链
     *
     * @param p7bChainBytes p7b文件字节数组
     * @return p7b解析后的证书链数组
     * @throws PKIException p7b证书链解析异常
     */
    public Certificate2[] parseBytes(byte[] p7bChainBytes) throws PKIException {
        //校验p7b是否为Base64编码的
        if (CryptoUtils.isBase64(p7bChainBytes)) {
            // Base64 input goes through cleanBase64 before decoding. After this step both input
            // forms continue as DER bytes.
            byte[] p7bData = CryptoUtils.cleanBase64(p7bChainBytes);
            p7bChainBytes = Base64Util.decode(p7bData);
        }

        //校验p7b是否为DER编码形式
        if (p7bChainBytes[0] != 0x30) {
            // Reached when the first byte is not 0x30, the DER SEQUENCE tag that a ContentInfo
            // starts with. An empty array instead throws ArrayIndexOutOfBoundsException at that
            // check, since the check sits outside the try.
            throw new PKIException("850601",
                    "解析P7B证书链结构失败", new Exception("The P7B certification chain content error."));
        }

        // Parse errors, a top-level object that is not a sequence (ClassCastException) and
        // failures from parseCertificates are all reported as 850601 with the cause attached.
        try {
            // 生成证书链结构
            ContentInfo contentInfo = ContentInfo.getInstance((Asn1Sequence) CryptoUtils.parseDer(p7bChainBytes));
            // 解析证书链
            Certificate2[] chain = this.parseCertificates(contentInfo);
            return chain;
        } catch (Exception e) {
            throw new PKIException("850601", "解析P7B证书链结构失败", e);
        }
    }
}
