/*
 * Wraps one DER-encoded X.509 certificate held on a key device and signs data with the key behind
 * it. fromBytes is the only way to build an instance. It parses the bytes once and copies the
 * dates, issuer, serial number and signature algorithm from the platform parser. The subject comes
 * from a separate ASN.1 parse, and the Base64 text of the whole certificate is stored alongside.
 * Signing goes back through the owning device's driver, which receives the stored DER bytes so it
 * can pick the matching key.
 */
package cfca.mobile.scap.impl;

import android.content.Context;
import android.util.Log;

import cfca.mobile.constant.AlgorithmConstants;
import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.scap.CFCACertificate;

import com.lorvatix.util.pki.asn1.Asn1Sequence;
import com.lorvatix.util.pki.asn1.DerInputStream;
import com.lorvatix.util.pki.asn1.x509.TbsCertificate;
import com.lorvatix.util.pki.asn1.x509.X509Name;
import com.lorvatix.util.pki.util.Base64Util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;

/**
 * 移动证书实现类
 */
public class CFCACertificateImpl implements CFCACertificate, Serializable {
  private static final long serialVersionUID = 6309889756842190700L;

  /**
   * Certificate bytes exactly as received; passed to the driver on every signature to identify the
   * key.
   */
  private byte[] derCode;

  private Date notAfter;

  private Date notBefore;

  private String issuerDN;

  /**
   * Filled from the ASN.1 parse in getSubject, not from the platform certificate object used for
   * the other fields.
   */
  private String subjectDN;

  private String signatureAlgorithm;

  private BigInteger serialNumber;

  /**
   * Base64 text of derCode; getSubjectName returns this, and callers decode it back to DER before
   * handing it to a driver.
   */
  private String certEncode;

  /**
   * Owning device; signWithDevice reaches the driver through it.
   */
  private CFCAKeyDeviceImpl device;

  /**
   * Private so that instances come only from fromBytes.
   */
  private CFCACertificateImpl() {
  }


  /**
   * Encodes src to bytes with srcCharset, decodes those bytes as toCharset, and logs the result at
   * error level under a tag built from name. An unknown charset or a null src is caught, and only
   * the exception message is logged.
   */
  public static void logConverted(String name, String src, String srcCharset, String toCharset) {
    try {
      String str = new String(src.getBytes(srcCharset), toCharset);
      Log.e("**++**!!" + name, str);
    } catch (Exception e) {
      Log.e("**++**!!" + name, e.getMessage());
    }
  }

  /**
   * Any failure is rethrown as a CodeException with ERROR_CODE_5 and the cause's text appended.
   * This covers a null array (the stream constructor throws), bytes the platform cannot parse as
   * X.509, and a subject error from getSubject. Example: an empty array makes generateCertificate
   * throw, so the caller sees ERROR_CODE_5.
   */
  public static CFCACertificateImpl fromBytes(byte[] derBytes, CFCAKeyDeviceImpl device) throws CodeException {
    X509Certificate cert;
    try {
      ByteArrayInputStream inStream = new ByteArrayInputStream(derBytes);
      CertificateFactory cf = CertificateFactory.getInstance("X.509");
      cert = (X509Certificate) cf.generateCertificate(inStream);
      CFCACertificateImpl result = new CFCACertificateImpl();

      result.setDevice(device);
      result.setDerCode(derBytes);
      result.setNotAfter(cert.getNotAfter());
      result.setNotBefore(cert.getNotBefore());
      // Subject and issuer strings come from two different parsers: the library's ASN.1 reader
      // here and the platform certificate object on the next line.
      result.setSubjectDN(getSubject(derBytes));
      result.setIssuerDN(cert.getIssuerDN().getName());
      result.setSerialNumber(cert.getSerialNumber());
      result.setSignatureAlgorithm(cert.getSigAlgName());
      // Encodes the same bytes stored in derCode, so Base64-decoding certEncode gives derCode
      // back.
      result.setCertEncode(new String(Base64Util.encode(derBytes)));
      return result;
    } catch (Exception e) {
      throw new CodeException(CodeException.ERROR_CODE_5, "证书解析失败" + e);
    }


  }

  /**
   * Reads the first ASN.1 object as a sequence and builds a TbsCertificate from it to take out the
   * subject name. Only IOException is translated here, to ERROR_CODE_8. Other runtime errors, such
   * as a failed cast when the first object is not a sequence, propagate to fromBytes, which wraps
   * them as ERROR_CODE_5.
   */
  private static String getSubject(byte[] derBytes) throws CodeException {
    try {
      ByteArrayInputStream certInput = new ByteArrayInputStream(derBytes);
      DerInputStream der = new DerInputStream(certInput);
      Asn1Sequence seq = (Asn1Sequence) der.readObject();
      TbsCertificate tBSCertificate = new TbsCertificate(seq);
      X509Name subject = tBSCertificate.getSubject();
      der.close();

      return subject.getName().toString();
    } catch (IOException e) {
      throw new CodeException(CodeException.ERROR_CODE_8, "解析证书DN错误：" + e.getMessage(), e);
    }
  }

  /**
   * Delegates to the device's driver with derCode as the key selector, the hash name and signature
   * type mapped through AlgorithmConstants, and an empty verification-image string. A
   * CodeException from the driver is rethrown untouched so its native status code survives; any
   * other exception becomes ERROR_CODE_8.
   */
  private byte[] signWithDevice(String pinCode, Context context, byte[] toBeSign, CFCAPublicConstant.HashAlgorithm hashAlgorithm,
                                CFCAPublicConstant.SignatureType signatureType) throws CodeException {

    try {
      return device.getDriver().signData(derCode, pinCode, context, toBeSign, AlgorithmConstants.getHashAlgorithmName(hashAlgorithm),
          AlgorithmConstants.getSignatureTypeValue(signatureType), "");
    } catch (CodeException e) {
      throw e;
    } catch (Exception e) {
      throw new CodeException(CodeException.ERROR_CODE_8, "封装签名类型错误签名失败！", e);
    }
  }

  /**
   * Decodes backslash escapes. A backslash-u plus four hex digits becomes the char with that
   * value, and backslash-t, -r, -n and -f become control chars. A backslash before any other char
   * yields that char. A trailing backslash or too few digits makes charAt throw
   * StringIndexOutOfBoundsException, and a non-hex digit throws IllegalArgumentException.
   */
  public static String unescapeUnicode(String theString) {
    int len = theString.length();
    StringBuffer outBuffer = new StringBuffer(len);

    // x advances inside the body, not in the loop header, because one escape consumes two or six
    // chars.
    for (int x = 0; x < len; ) {
      char aChar = theString.charAt(x++);
      if (aChar == '\\') {
        aChar = theString.charAt(x++);
        if (aChar == 'u') {
          // Read the xxxx
          int value = 0;

          for (int i = 0; i < 4; i++) {
            aChar = theString.charAt(x++);
            switch (aChar) {
              case '0':
              case '1':
              case '2':
              case '3':
              case '4':
              case '5':
              case '6':
              case '7':
              case '8':
              case '9': {
                // Each digit shifts the value left four bits and adds the digit; the letter
                // branches add 10 more. Example: digits 0,0,4,1 give 0, 0, 4, then (4<<4)+1 = 65,
                // which is 'A'.
                value = (value << 4) + aChar - '0';
                break;
              }
              case 'a':
              case 'b':
              case 'c':
              case 'd':
              case 'e':
              case 'f': {
                value = (value << 4) + 10 + aChar - 'a';
                break;
              }
              case 'A':
              case 'B':
              case 'C':
              case 'D':
              case 'E':
              case 'F': {
                value = (value << 4) + 10 + aChar - 'A';
                break;
              }
              default: {
                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
              }

            }

          }

          outBuffer.append((char) value);
        } else {
          if (aChar == 't') {
            aChar = '\t';
          } else if (aChar == 'r') {
            aChar = '\r';
          } else if (aChar == 'n') {
            aChar = '\n';
          } else if (aChar == 'f') {
            aChar = '\f';
          }

          // A letter not matched above is kept as is, so a doubled backslash becomes one
          // backslash.
          outBuffer.append(aChar);
        }
      } else {
        outBuffer.append(aChar);
      }
    }
    return outBuffer.toString();
  }

  @Override
  public Date getNotAfter() {
    return this.notAfter;
  }

  @Override
  public String getSubjectName() {
    // Returns the Base64 text of the whole certificate. sealData and the native driver's
    // attachCertificate Base64-decode this value back to DER.
    return certEncode;
  }

  public byte[] getDerCode() {
    return derCode;
  }

  public CFCAKeyDeviceImpl getDevice() {
    return device;
  }

  public void setCertEncode(String certEncode) {
    this.certEncode = certEncode;
  }


  public void setDerCode(byte[] derCode) {
    this.derCode = derCode;
  }


  @Override
  public Date getNotBefore() {
    return notBefore;
  }

  public void setDevice(CFCAKeyDeviceImpl device) {
    this.device = device;
  }

  public void setIssuerDN(String issuerDN) {
    this.issuerDN = issuerDN;
  }

  @Override
  public String getIssuerName() {
    return this.issuerDN;
  }

  @Override
  public BigInteger getSerialNumber() {
    return serialNumber;
  }


  public void setNotAfter(Date notAfter) {
    this.notAfter = notAfter;
  }

  public void setNotBefore(Date notBefore) {
    this.notBefore = notBefore;
  }

  @Override
  public byte[] signData(String pinCode, Context context, byte[] toBeSign, CFCAPublicConstant.HashAlgorithm hashAlgorithm,
                         CFCAPublicConstant.SignatureType signatureType) throws CodeException {
    byte[] result;


    // Rejects a null or empty PIN, a null context and null data. An empty data array passes, and
    // the hash algorithm and signature type are passed on unchecked.
    if (pinCode == null || pinCode.length() == 0
        || context == null
        || toBeSign == null || toBeSign.length < 0
        ) {
      throw new CodeException(CodeException.ERROR_CODE_7, "签名方法传参数不合法");
    }

    result = signWithDevice(pinCode, context, toBeSign, hashAlgorithm, signatureType);


    return result;
  }


  public void setSerialNumber(BigInteger serialNumber) {
    this.serialNumber = serialNumber;
  }

  public void setSubjectDN(String subjectDN) {
    this.subjectDN = subjectDN;
  }

  public void setSignatureAlgorithm(String signatureAlgorithm) {
    this.signatureAlgorithm = signatureAlgorithm;
  }


  @Override
  public String getSignatureAlgorithm() {
    // Returns the platform parser's signature algorithm name captured in fromBytes.
    return this.signatureAlgorithm;
  }
}
