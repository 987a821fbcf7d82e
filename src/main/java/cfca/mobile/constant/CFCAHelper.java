/*
 * Helpers for RSA certificates, PKCS#7 signatures and a payment XML. extractPublicKey parses an
 * X.509 certificate, takes the encoded public key and hands it to parsePublicKeyBits.
 * parsePublicKeyBits walks the DER bytes by hand, using bytesToLong for long-form lengths, and
 * returns the key bits inside the BIT STRING. sign wraps a signature value computed elsewhere, the
 * signer certificate and, optionally, the original content into a DER-encoded PKCS#7 SignedData,
 * taking the digest OID from digestAlgorithmIdentifier. parseXmlValues decodes Base64 XML and
 * collects four payment fields into a map. Failures surface as CodeException, except in sign,
 * which lets every exception propagate.
 */
package cfca.mobile.constant;

import android.util.Log;

import cfca.mobile.constant.CFCAPublicConstant.HashAlgorithm;
import cfca.mobile.constant.CFCAPublicConstant.SignatureType;
import cfca.mobile.exception.CodeException;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.asn1.Asn1ElementCollector;
import com.lorvatix.util.pki.asn1.Asn1ElementList;
import com.lorvatix.util.pki.asn1.Asn1Identifier;
import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.AsnInputStream;
import com.lorvatix.util.pki.asn1.AsnNull;
import com.lorvatix.util.pki.asn1.AsnOctetString;
import com.lorvatix.util.pki.asn1.AsnSet;
import com.lorvatix.util.pki.asn1.SignerInfoSet;
import com.lorvatix.util.pki.asn1.pkcs.DigestSignatureOids;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.ContentInfo;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.IssuerAndSerialNumber;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.SignedData;
import com.lorvatix.util.pki.asn1.pkcs.pkcs7.SignerInfo;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.CertificateStructure;
import com.lorvatix.util.pki.encoding.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 证书与签名相关的工具方法.
 */
public class CFCAHelper {

  public static byte[] emptyBytesA = new byte[] {};
  public static byte[] emptyBytesB = new byte[] {};


  /**
   * 从公钥证书中获取公钥.
   *
   * @param base64Cert 公钥证书
   * @return 公钥
   * @throws CodeException 异常
   */
  public static byte[] extractPublicKey(byte[] base64Cert) throws CodeException {
    // Null or zero-length input is rejected before any parsing, with CODE_8 and an empty message.
    if (null == base64Cert || base64Cert.length <= 0) {
      throw new CodeException(CodeException.CODE_8, "");
    }
    byte[] result;
    try {
      InputStream certStream = new ByteArrayInputStream(base64Cert);
      CertificateFactory certificateFactory = CertificateFactory.getInstance("");
      X509Certificate x509Certificate = (X509Certificate) certificateFactory
          .generateCertificate(certStream);
      // The IOException branch below exists for this close call, since no other call in the block
      // declares it.
      certStream.close();
      PublicKey publicKey = x509Certificate.getPublicKey();
      // For X.509 keys the encoded form is the DER SubjectPublicKeyInfo, and parsePublicKeyBits
      // strips its algorithm header. A CodeException thrown by it passes through the catch blocks
      // unchanged.
      byte[] publicKeyBits = publicKey.getEncoded();
      result = parsePublicKeyBits(publicKeyBits);
    } catch (CertificateException certificateException) {
      // Both catch blocks log the error and rethrow it as CODE_8 with the original exception as
      // the cause, so callers see one code for either failure.
      Log.i("",
          "从公钥证书库中获得公钥错误 :" + certificateException.getMessage(),
          certificateException);
      throw new CodeException(CodeException.CODE_8,
          "从公钥证书库中获得公钥错误:" + certificateException.getMessage(), certificateException);
    } catch (IOException e1) {
      Log.i("",
          "从公钥证书库中获得公钥出现IO异常:" + e1.getMessage(), e1);
      throw new CodeException(CodeException.CODE_8,
          "从公钥证书库中获得公钥出现IO异常:" + e1.getMessage(), e1);
    }
    return result;
  }

  /**
   * 将最多四个字节的byte数组转为long类型.
   *
   * @param byteArray byte[]
   * @return long值
   * @throws CodeException 异常
   */
  public static long bytesToLong(byte[] byteArray) throws CodeException {
    // The input is right-aligned into four bytes and read big-endian, so callers may pass one to
    // four bytes; a fifth byte would drive j below zero and throw. Example: {0x01, 0x22} becomes
    // {0, 0, 0x01, 0x22} = 290.
    byte[] newByteArray = new byte[4];
    int j = 3;
    for (int i = byteArray.length - 1; i >= 0; i--, j--) {
      newByteArray[j] = byteArray[i];
    }
    // The lower three masks clear the sign extension that widening a byte brings, so 0x82
    // contributes 130 rather than -126.
    return ((((long) newByteArray[0] << 24) & 0xff000000)
        | (((long) newByteArray[1] << 16) & 0xff0000)
        | (((long) newByteArray[2] << 8) & 0xff00)
        | (((long) newByteArray[3]) & 0xff));

  }

  /**
   * 组装PKCS#7签名数据（RSA）.
   *
   * @param data 签名值
   * @param hash HashAlgorithm
   * @param contentFlag 是否附带原文
   * @param data2sign 原文
   * @param signature 签名证书
   * @return 编码后的签名数据
   * @throws Exception 异常
   */
  public static byte[] sign(byte[] data, HashAlgorithm hash, boolean contentFlag,
      byte[] data2sign, byte[] signature) throws Exception {
    // data is the finished RSA signature value and is placed unchanged as the encrypted digest, so
    // it must have been made with the same hash that is passed here.
    AsnOctetString dataOctetString = new AsnOctetString(data);
    // The signature parameter holds the signer certificate bytes; they are parsed for the issuer
    // and serial that identify the signer.
    InputStream certStream = new ByteArrayInputStream(signature);
    CertificateFactory cf = CertificateFactory.getInstance("");
    X509Certificate cert = (X509Certificate) cf.generateCertificate(certStream);
    BigInteger serialNumber = cert.getSerialNumber();
    String issuerDN = cert.getIssuerDN().getName();
    AsnDirectoryName asnDirectoryName = new AsnDirectoryName(issuerDN);
    IssuerAndSerialNumber issuerAndSerial = new IssuerAndSerialNumber(asnDirectoryName, serialNumber);
    // The signature algorithm is fixed to rsaEncryption with NULL parameters; hash only chooses
    // the digest algorithm.
    AlgorithmIdentifier digestEncryptionAlgorithm = new AlgorithmIdentifier(
        DigestSignatureOids.RSA_ENCRYPTION, new AsnNull());
    AlgorithmIdentifier digestAlgorithmIdentifier = digestAlgorithmIdentifier(hash);
    // The fields follow the PKCS#7 SignerInfo order. Because both attribute slots are null, the
    // signature must be computed over the content digest directly.
    SignerInfo signerInfo = new SignerInfo(
        new Asn1Identifier(1), issuerAndSerial, digestAlgorithmIdentifier, null,
        digestEncryptionAlgorithm, dataOctetString, null);
    AsnOctetString hashContent = new AsnOctetString(data2sign);
    ContentInfo digestAttrs;
    // When true, data2sign is embedded and the signature is attached. When false, only the data
    // type OID remains, and the verifier must supply the content separately.
    if (contentFlag) {
      digestAttrs = new ContentInfo(DigestSignatureOids.DATA, hashContent);
    } else {
      digestAttrs = new ContentInfo(DigestSignatureOids.DATA);
    }
    Asn1ElementCollector digestAlgorithms = new Asn1ElementList();
    digestAlgorithms.add(digestAlgorithmIdentifier);
    AsnSet digestCollections = new AsnSet(digestAlgorithms);
    Asn1ElementCollector signerInfoCollector = new Asn1ElementList();
    signerInfoCollector.add(signerInfo);
    SignerInfoSet signerListSet = new SignerInfoSet(signerInfoCollector);
    Asn1ElementCollector collector = new Asn1ElementList();
    // A second stream is needed because the certificate factory consumed the first one. The cast
    // assumes the first object read is a SEQUENCE, which holds for a DER-encoded certificate.
    InputStream pkcs7Stream = new ByteArrayInputStream(signature);
    AsnInputStream asn1 = new AsnInputStream(pkcs7Stream);
    Asn1Sequence asn1Sequence = (Asn1Sequence) asn1.readObject();
    CertificateStructure certificateStructure = new CertificateStructure(asn1Sequence);
    collector.add(certificateStructure);
    AsnSet set = new AsnSet(collector);
    // SignedData in PKCS#7 order: version 1, the one digest algorithm, the content, a certificate
    // set holding only the signer certificate, no CRLs, and the single signer info.
    SignedData signedData = new SignedData(new Asn1Identifier(1),
        digestCollections, digestAttrs, set, null, signerListSet);

    return CryptoUtils.encode(signedData);
  }

  /**
   * 从哈希算法选合适的Asn.1标识.
   *
   * @param hash HashAlgorithm
   * @return 对应的摘要算法标识
   */
  public static AlgorithmIdentifier digestAlgorithmIdentifier(HashAlgorithm hash) {

    // Only the digest half of each constant is mapped; sign adds the RSA half separately. A null
    // argument throws NullPointerException at the switch, and none of the three current constants
    // reaches default.
    switch (hash) {
      case SHA1_RSA:
        return new AlgorithmIdentifier(DigestSignatureOids.SHA1,
            new AsnNull());
      case SHA256_RSA:
        return new AlgorithmIdentifier(DigestSignatureOids.SHA256,
            new AsnNull());
      case MD5_RSA:
        return new AlgorithmIdentifier(DigestSignatureOids.MD5,
            new AsnNull());
      default:
        return null;
    }
  }

  /**
   * 将签名类型转为整数值.
   *
   * @param signType SignatureType
   * @return 签名类型
   */
  public static int signatureTypeValue(SignatureType signType) {
    // SIGN_PKCS1 is the constant that falls to the default and yields 0.
    switch (signType) {
      case SIGN_PKCS7:
        return 1;
      case SIGN_PKCS7_DETACH:
        return 2;
      default:
        return 0;
    }
  }

  public static String getHashName(HashAlgorithm hash) {
    switch (hash) {
      case SHA256_RSA:
        return "";
      default:
        return "";
    }
  }

  /**
   * get value from xml.
   *
   * @param xmlData byte[]
   * @return 键值表
   * @throws CodeException 异常
   */
  public static HashMap<String, String> parseXmlValues(byte[] xmlData)
      throws CodeException {
    // The input is Base64 of the XML text; it is decoded and read as UTF-8 before parsing.
    byte[] base64Dest = Base64Util.decode(xmlData);
    String xml = "";
    try {
      xml = new String(base64Dest, ConfigConstants.UTF8_CHARSET);
    } catch (UnsupportedEncodingException e) {
      Log.i("getXMLValue(", CodeException.CODE_8 + e.getMessage());
      throw new CodeException(CodeException.CODE_8, "", e);
    }
    HashMap<String, String> resultMap = new HashMap<>();
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    try {
      // Rejecting DOCTYPE declarations stops entity declarations from being processed; if the
      // parser lacks the feature, parsing goes on without it.
      factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    } catch (ParserConfigurationException ignored) {
      // The parser does not support this feature.
    }
    ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes());
    Document doc;
    try {
      DocumentBuilder builder = factory.newDocumentBuilder();
      doc = builder.parse(is);
    } catch (ParserConfigurationException e) {
      throw new CodeException(CodeException.CODE_8, e.getMessage());
    } catch (SAXException e) {
      throw new CodeException(CodeException.CODE_8, e.getMessage());
    } catch (IOException e) {
      throw new CodeException(CodeException.CODE_8, e.getMessage());
    }
    // Each field is searched across the whole document, not only under root, and only the first
    // match counts. A key is added only when its element has a child, and the value is that
    // child's text. So <payAmount>12.50</payAmount> gives payAmount=12.50, while <payAmount/> adds
    // nothing.
    NodeList list = doc.getElementsByTagName(ConfigConstants.ROOT_TAG);
    if (list != null) {
      NodeList childList = doc.getElementsByTagName(ConfigConstants.PAY_AMOUNT_TAG);
      if (childList != null) {
        Node payAmount = childList.item(0);
        if (payAmount != null && payAmount.getFirstChild() != null) {
          resultMap.put(ConfigConstants.PAY_AMOUNT_TAG, payAmount.getFirstChild().getNodeValue());
        }
      }
      childList = doc.getElementsByTagName(ConfigConstants.PAYEE_NAME_TAG);
      if (childList != null) {
        Node payeeName = childList.item(0);
        if (payeeName != null && payeeName.getFirstChild() != null) {
          resultMap.put(ConfigConstants.PAYEE_NAME_TAG, payeeName.getFirstChild().getNodeValue());
        }
      }
      childList = doc.getElementsByTagName(ConfigConstants.PAYEE_ACCOUNT_TAG);
      if (childList != null) {
        Node payeeAccount = childList.item(0);
        if (payeeAccount != null && payeeAccount.getFirstChild() != null) {
          resultMap.put(ConfigConstants.PAYEE_ACCOUNT_TAG,
              payeeAccount.getFirstChild().getNodeValue());
        }
      }
      childList = doc.getElementsByTagName(ConfigConstants.PAY_ACCOUNT_TAG);
      if (childList != null) {
        Node payAccount = childList.item(0);
        if (payAccount != null && payAccount.getFirstChild() != null) {
          resultMap.put(ConfigConstants.PAY_ACCOUNT_TAG, payAccount.getFirstChild().getNodeValue());
        }
      }
    }
    // Missing fields are absent keys, not empty strings; XML with none of the four tags yields an
    // empty map.
    return resultMap;
  }

  /**
   * 从DER编码的公钥信息中取出公钥数据.
   *
   * @param certData 编码后的公钥
   * @return 公钥数据
   * @throws CodeException 异常
   */
  public static byte[] parsePublicKeyBits(byte[] certData) throws CodeException {
    // Expects a DER SubjectPublicKeyInfo: an outer SEQUENCE, an AlgorithmIdentifier SEQUENCE, then
    // a BIT STRING. The result is the BIT STRING content after its unused-bits byte.
    if (certData[0] != 0x30) {
      Log.i("", "");
      throw new CodeException(CodeException.CODE_7, "");
    }
    int index = 0;
    long length;
    // Only long-form outer lengths of one or two bytes pass. A short form, meaning a body under
    // 128 bytes, is rejected by the last branch. For an RSA 2048 key the header is 30 82 01 22,
    // giving length 290 and index 4.
    if (certData[1] == (byte) 0x82) {
      length = bytesToLong(new byte[] {certData[2], certData[3]});
      index = 4;
    } else if (certData[1] == (byte) 0x81) {
      length = bytesToLong(new byte[] {certData[2]});
      index = 3;
    } else if (certData[1] == (byte) 0x80) {
      Log.i("", "Root节点长度不应为可变长度");
      throw new CodeException(CodeException.CODE_7, "Root节点长度不应为可变长度");
    } else {
      Log.i("", "Root节点长度不正确");
      throw new CodeException(CodeException.CODE_7, "Root节点长度不正确");
    }
    byte[] rootNode = new byte[(int) (length)];
    System.arraycopy(certData, index, rootNode, 0, rootNode.length);
    if (rootNode[0] != 0x30) {
      Log.i("", "");
      throw new CodeException(CodeException.CODE_7, "");
    }

    // The AlgorithmIdentifier length is read as one short-form byte, so snLength + 2 is the byte
    // after it and must be the BIT STRING tag. With a 13-byte AlgorithmIdentifier, index2 is 15.
    int snLength = (int) bytesToLong(new byte[] {rootNode[1]});
    int index2 = 1 + snLength + 1;
    if (rootNode[index2] != (byte) 0x03) {
      throw new CodeException(CodeException.CODE_7, "");
    }
    byte[] pubkeyData;
    index2++;
    // This skips the BIT STRING tag, its length header and the unused-bits byte. In the RSA 2048
    // example position 16 holds 0x82, so index2 becomes 20 and pubkeyData gets 290 - 20 = 270
    // bytes, the DER RSAPublicKey. A short-form BIT STRING length is rejected with CODE_8.
    if (rootNode[index2] == (byte) 0x81) {
      index2 = 4 + snLength + 1 + 1;
      pubkeyData = new byte[(int) length - index2];
    } else if (rootNode[index2] == (byte) 0x82) {
      index2 = 4 + snLength + 1 + 2;
      pubkeyData = new byte[(int) length - index2];
    } else {
      throw new CodeException(CodeException.CODE_8, "");
    }
    // The copy runs to the end of the outer body, because the BIT STRING is the last element.
    System.arraycopy(rootNode, index2, pubkeyData, 0, pubkeyData.length);
    return pubkeyData;
  }
}
