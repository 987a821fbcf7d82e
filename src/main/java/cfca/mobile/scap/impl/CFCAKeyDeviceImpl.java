/*
 * Models one key device over a pluggable driver, keeping the driver and a cached list of
 * certificate wrappers built from the DER blobs the driver returns. create sets the driver before
 * parsing, so every wrapper points back to this device. attachCertificate and verifyPassword call
 * the driver and then rebuild the cached list through reloadCertificates. sealData changes a PIN,
 * and getCertificateData builds a Base64 PKCS#10 request from a freshly generated key pair.
 * Failures surface as CodeException carrying either the driver's status or a local error code.
 */
package cfca.mobile.scap.impl;

import android.content.Context;

import cfca.mobile.constant.AlgorithmConstants;
import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;
import cfca.mobile.keydevice.CertificateAttacher;
import cfca.mobile.scap.CFCACertificate;
import cfca.mobile.scap.CFCAKeyDevice;

import com.lorvatix.util.pki.CryptoUtils;
import com.lorvatix.util.pki.PKIException;
import com.lorvatix.util.pki.asn1.AsnOid;
import com.lorvatix.util.pki.asn1.DerBitString;
import com.lorvatix.util.pki.asn1.pkcs.PkcsObjectIdentifiers;
import com.lorvatix.util.pki.asn1.pkcs.pkcs10.CertificationRequest;
import com.lorvatix.util.pki.asn1.pkcs.pkcs10.CertificationRequestInfo;
import com.lorvatix.util.pki.asn1.x509.AlgorithmIdentifier;
import com.lorvatix.util.pki.asn1.x509.AsnDirectoryName;
import com.lorvatix.util.pki.asn1.x509.SubjectPublicKeyInfo;
import com.lorvatix.util.pki.crypto.AsymmetricKey;
import com.lorvatix.util.pki.util.Base64Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 密钥设备实现类
 */
public class CFCAKeyDeviceImpl implements CFCAKeyDevice, Serializable {

  private static final long serialVersionUID = -3537793758228766276L;

  /**
   * Key sizes in bits passed to driver.generateKeyPair when building a request.
   */
  private int publicKeyLen_1024 = 1024;

  private int publicKeyLen_2048 = 2048;

  private CFCAKeyDriver driver;

  /**
   * 载入证书
   */
  private List<CFCACertificate> certificates;

  private CFCAKeyDeviceImpl() {
  }


  /**
   * Generates a key pair on the device and wraps the returned public key. It places that key with
   * a fixed subject DN in a CertificationRequestInfo. The DER of that info is signed on the device
   * with SHA-1 RSA PKCS#1, and the full request is returned as Base64. Example:
   * CertificateType.RSA2048 gives 2048 bits and the 2048 header; any other type, null included,
   * gives 1024.
   */
  private String buildCertRequest(CFCAPublicConstant.CertificateType certificateType,
                                  String pinCode, Context context) throws CodeException {


    if (pinCode == null || pinCode.length() == 0
        || context == null
        ) {
      throw new CodeException(CodeException.ERROR_CODE_7, "参数无效");
    }

    byte[] publicKeyValue;


    // Size and header are chosen together, so the header always matches the key length sent to the
    // driver.
    int publicKeyLen = publicKeyLen_1024;
    byte[] keyHeader = AlgorithmConstants.RSA1024_KEY_HEADER;
    if (certificateType == CFCAPublicConstant.CertificateType.RSA2048) {
      publicKeyLen = publicKeyLen_2048;
      keyHeader = AlgorithmConstants.RSA2048_KEY_HEADER;
    }

    try {


      // 产生密钥对
      publicKeyValue = driver.generateKeyPair(
          pinCode, context, publicKeyLen);


      // The size-specific header is prepended to the driver's key bytes to form the encoding that
      // AsymmetricKey is built from.
      byte[] encodedPublicKey = new byte[keyHeader.length
          + publicKeyValue.length];
      System.arraycopy(keyHeader, 0, encodedPublicKey, 0,
          keyHeader.length);
      System.arraycopy(publicKeyValue, 0, encodedPublicKey,
          keyHeader.length, publicKeyValue.length);


      AsymmetricKey publicKey = new AsymmetricKey("RSA_Public", encodedPublicKey);


      // 构造DN，构造subject
      String dnStr = "CN=Acme@Mobile@Android@1.0,OU=Customers,O=Acme,C=CN";
      AsnDirectoryName dn = new AsnDirectoryName(dnStr);
      // The request declares SHA-1 with RSA, matching the SHA1_RSA hash and PKCS#1 type used for
      // the device signature below; changing one without the other gives a request whose algorithm
      // and signature disagree.
      AsnOid oid = PkcsObjectIdentifiers.SHA1_WITH_RSA_ENCRYPTION;
      AlgorithmIdentifier signatureAlgorithm;
      signatureAlgorithm = new AlgorithmIdentifier(oid, null);
      // 公开密钥对
      SubjectPublicKeyInfo epki = CryptoUtils
          .toSubjectPublicKeyInfo(publicKey);
      // 构造request
      CertificationRequestInfo cri = new CertificationRequestInfo(dn,
          epki, null);

      // 2. 用密钥对对请求签名
      byte[] encodedTbsCsr = CryptoUtils.encodeDer(cri.toAsn1Object());
      byte[] encodedTbsCsr_pad = encodedTbsCsr;
      // The raw public key bytes, not a certificate, fill the driver's certificate slot,
      // identifying the key pair just generated.
      byte[] signData = driver.signData(publicKeyValue, pinCode, context, encodedTbsCsr_pad, AlgorithmConstants
          .getHashAlgorithmName(CFCAPublicConstant.HashAlgorithm.SHA1_RSA),
          AlgorithmConstants.getSignatureTypeValue(CFCAPublicConstant.SignatureType.SIGN_PKCS1), "");

      DerBitString csrSignature = new DerBitString(signData);

      //3 获得PKCS10
      CertificationRequest csr = new CertificationRequest(cri, signatureAlgorithm, csrSignature);
      byte[] encodedCsr = CryptoUtils.encodeDer(csr.toAsn1Object());
      //Base64
      byte[] csrBase64Value = Base64Util.encode(encodedCsr);

      return new String(csrBase64Value);
    } catch (CodeException e) {
      throw e;
    } catch (PKIException e) {
      throw new CodeException(CodeException.ERROR_CODE_8, "产生证书申请失败！", e);
    }

  }

  /**
   * Only the driver and context are used. A null or empty list from the driver gives an empty
   * certificate list. A certificate that fails to parse aborts creation with the CodeException
   * from fromBytes.
   */
  public static CFCAKeyDeviceImpl create(CFCAKeyDriver driver, int counterLiveTime, String counter, Context context) throws CodeException {
    CFCAKeyDeviceImpl device = new CFCAKeyDeviceImpl();
    device.setDriver(driver);
    List<byte[]> certs = driver.getCertificates(context);


    List<CFCACertificate> cfcaCertificates = new ArrayList<CFCACertificate>();

    if (certs != null && certs.size() > 0) {

      for (byte[] cert : certs) {
        CFCACertificateImpl c = CFCACertificateImpl.fromBytes(cert, device);
        cfcaCertificates.add(c);
      }

    }
    device.setCertificates(cfcaCertificates);
    return device;
  }

  public CFCAKeyDriver getDriver() {
    return driver;
  }

  /**
   * Checks the same arguments that buildCertRequest checks again, then returns its Base64 request
   * unchanged.
   */
  @Override
  public String getCertificateData(CFCAPublicConstant.CertificateType certificateType,
                                   String pinCode, Context context) throws CodeException {

    if (pinCode == null || pinCode.length() == 0
        || context == null
        ) {
      throw new CodeException(CodeException.ERROR_CODE_7, "参数无效");
    }

    try {

      String csr = this.buildCertRequest(certificateType, pinCode, context);
      return csr;
    } catch (CodeException e) {
      throw e;
    }

  }

  @Override
  public List<CFCACertificate> getCertificates() {
    return certificates;
  }


  public void setCertificates(List<CFCACertificate> certificates) {
    this.certificates = certificates;
  }


  public void setDriver(CFCAKeyDriver driver) {
    this.driver = driver;
  }


  @Override
  public void attachCertificate(Context context, CFCACertificate cert) throws CodeException {
    if (context == null || cert == null) {
      throw new CodeException(CodeException.ERROR_CODE_7, "参数无效!");
    }
    ((CertificateAttacher) this.driver).attachCertificate(context, cert);
    reloadCertificates(context);
  }

  @Override
  public void sealData(String oldPassword, String newPassword, Context context,
                       CFCACertificate cert) throws CodeException {

    if (oldPassword == null || oldPassword.length() == 0
        || newPassword == null || newPassword.length() == 0
        || context == null
        ) {
      throw new CodeException(CodeException.ERROR_CODE_7, "参数无效");

    }
    // Requires a loaded certificate list, even though the PIN change below acts on the cert
    // argument.
    if ((certificates == null) || (certificates.size() == 0)) {
      throw new CodeException(CodeException.ERROR_CODE_5, "文件证书修改pin码必须存在证书");
    }
    if (oldPassword == null || oldPassword.length() == 0
        || newPassword == null || newPassword.length() == 0) {
      throw new CodeException(CodeException.ERROR_CODE_7, "传入的pin码参数无效");
    }
    System.out.println("Certificate is:" + cert.getSubjectName());
    // getSubjectName holds the certificate's Base64 text, so decoding it yields the DER bytes the
    // driver uses to find the key.
    driver.changePassword(Base64Util.decode(cert.getSubjectName()), oldPassword, newPassword,
        context);

  }


  @Override
  public void verifyPassword(String certificate, Context context)
      throws CodeException {
    // The string must be non-empty Base64 with a length divisible by 4, and decoding errors are
    // also reported as ERROR_CODE_7. The decoded certificate is then imported into the driver and
    // the cache is rebuilt.
    if (certificate == null || certificate.length() == 0
        || context == null
        || certificate.length() % 4 != 0
        ) {
      throw new CodeException(CodeException.ERROR_CODE_7, "参数无效");
    }
    byte[] cert;
    try {
      cert = Base64Util.decode(certificate);
    } catch (Exception e) {
      throw new CodeException(CodeException.ERROR_CODE_7, "参数无效");
    }
    this.driver.importCertificate(cert, context);

    reloadCertificates(context);
  }

  /**
   * Builds the new list completely before replacing the field. If any certificate fails to parse,
   * the old list stays and the CodeException propagates.
   */
  private void reloadCertificates(Context context) throws CodeException {
    List<byte[]> certs = driver.getCertificates(context);
    List<CFCACertificate> cfcaCertificates = new ArrayList<CFCACertificate>();
    if (certs != null && certs.size() > 0) {

      for (byte[] cert : certs) {
        CFCACertificateImpl c = CFCACertificateImpl.fromBytes(cert, this);
        cfcaCertificates.add(c);
      }

    }
    setCertificates(cfcaCertificates);
  }
}
