/*
 * Implements the driver contract over a native key-store bridge. Each call forwards to
 * NativeKeyDeviceDriver and reads the JniResult it returns. Most methods treat getHandle as a
 * status where 0 means success, and otherwise throw a CodeException whose code is that status as
 * text. On success they return getOutput, getOutputList or getMessage. getRetryCount, isConnected
 * and getVerifyImage read the result differently.
 */
package cfca.mobile.scap.impl;

import android.content.Context;

import cfca.mobile.exception.CodeException;
import cfca.mobile.keydevice.CertificateAttacher;
import cfca.mobile.keydevice.JniResult;
import cfca.mobile.keydevice.NativeKeyDeviceDriver;
import cfca.mobile.scap.CFCACertificate;

import com.lorvatix.util.pki.util.Base64Util;

import java.util.ArrayList;
import java.util.List;

/**
 * C驱动实现
 */
public class CFCAKeyDriverImpl_C implements CFCAKeyDriver,
    CertificateAttacher {

  private static final long serialVersionUID = 1L;

  /**
   * Status the native layer reports for success, compared with getHandle.
   */
  private int SUCCESS = 0;

  private NativeKeyDeviceDriver nativeKeyDeviceDriver;

  /**
   * Status meaning no certificate file exists; getCertificates maps it to an empty list instead of
   * an error.
   */
  private int FILE_ERR_NO_FILE = -40001;

  /**
   * The string argument goes straight to the native driver's constructor.
   */
  public CFCAKeyDriverImpl_C(String vc) {

    nativeKeyDeviceDriver = new NativeKeyDeviceDriver(vc);
  }

  /**
   * Reads getStatus rather than getHandle and performs no success check, so whatever status comes
   * back is returned as the count.
   */
  @Override
  public int getRetryCount(byte[] certificate) throws CodeException {
    JniResult jniResult = this.nativeKeyDeviceDriver
        .getPasswordCanRetries(certificate);
    return jniResult.getStatus();

  }

  @Override
  public byte[] signData(byte[] certificate, String password,
                         Context context, byte[] toBeSignedData,
                         String digestAlgorithm, int signatureType, String vImage)
      throws CodeException {
    JniResult jniResult = this.nativeKeyDeviceDriver.signMessage(certificate,
        password, context, toBeSignedData, digestAlgorithm, signatureType,
        vImage);
    long status = jniResult.getHandle();
    if (status != SUCCESS) {
      // The native status becomes the exception code as a decimal string.
      throw new CodeException(status + "", "签名失败！");
    }
    return jniResult.getOutput();


  }

  @Override
  public byte[] generateKeyPair(String password, Context context,
                                int publicKeyLen) throws CodeException {
    JniResult jniResult = this.nativeKeyDeviceDriver.createRSAKey(password,
        context, publicKeyLen);
    if (jniResult.getHandle() != SUCCESS) {
      throw new CodeException(jniResult.getHandle() + "", "产生公私钥失败！");
    }
    return jniResult.getOutput();

  }

  @Override
  public byte[] decryptEnvelope(byte[] certificate, String password,
                                Context context, byte[] envelopedData) throws CodeException {
    JniResult jniResult = this.nativeKeyDeviceDriver.decryptEnvelopeData(
        certificate, password, context, envelopedData);
    long status = jniResult.getHandle();
    if (status != SUCCESS) {
      throw new CodeException(status + "", "数字信封解密错误！");
    }
    return jniResult.getOutput();
  }


  @Override
  public boolean isConnected() {

    JniResult jniResult = this.nativeKeyDeviceDriver.isConnected();

    // Uses the result's own success flag, not the handle comparison used elsewhere.
    return jniResult.isSuccess();
  }

  @Override
  public void attachCertificate(Context vc, CFCACertificate cfcaCertificate)
      throws CodeException {

    // getSubjectName holds the certificate's Base64 text, so this recovers its DER bytes, and the
    // certificate is then deleted from the native store.
    byte[] certificate = Base64Util.decode(cfcaCertificate.getSubjectName());
    JniResult jniResult = this.nativeKeyDeviceDriver.deleteCertificate(certificate, vc);
    long status = jniResult.getHandle();
    if (status != SUCCESS) {
      throw new CodeException(status + "", "删除证书失败！");
    }
  }

  @Override
  public void changePassword(byte[] certificate, String oldPassword,
                             String newPassword, Context context) throws CodeException {

    JniResult jniResult = this.nativeKeyDeviceDriver.changePassword(
        certificate, oldPassword, newPassword, context);
    long status = jniResult.getHandle();
    if (status != SUCCESS) {
      throw new CodeException(status + "", "修改口令失败！");
    }

  }


  @Override
  public void importCertificate(byte[] certificate, Context context)
      throws CodeException {
    // Writes the Base64 certificate to standard output before the import.
    System.out.println("IMPL_C Cert is: " + new String(Base64Util.encode(certificate)));
    JniResult jniResult = this.nativeKeyDeviceDriver.importX509Certificate(
        certificate, context);
    long status = jniResult.getHandle();
    if (status != SUCCESS) {
      throw new CodeException(status + "", "导入证书失败！");
    }
  }


  @Override
  public String getDeviceSerialNumber(Context context) throws CodeException {

    JniResult jniResult = this.nativeKeyDeviceDriver
        .getDeviceSerialNumber(context);
    long status = jniResult.getHandle();
    if (status != SUCCESS) {
      throw new CodeException(status + "", "获得证书序列号错误！");
    }
    return jniResult.getMessage();
  }

  @Override
  public List<byte[]> getCertificates(
      Context context) throws CodeException {
    JniResult jniResult = this.nativeKeyDeviceDriver.getX509Certificates(context);
    // The long handle is narrowed to int before it is compared with the int status constants.
    int status = (int) jniResult.getHandle();
    // Three outcomes: 0 returns the native list, FILE_ERR_NO_FILE returns a new empty list, and
    // any other status throws.
    if (status == SUCCESS) {
      return jniResult.getOutputList();
    } else if (status != FILE_ERR_NO_FILE) {
      throw new CodeException(status + "", "获取证书错误！");
    } else {
      return new ArrayList<byte[]>();
    }
  }

  @Override
  public byte[] getVerifyImage() {
    // No status check; returns whatever output the native call produced.
    JniResult jniResult = this.nativeKeyDeviceDriver.getVImage();
    return jniResult.getOutput();
  }

}
