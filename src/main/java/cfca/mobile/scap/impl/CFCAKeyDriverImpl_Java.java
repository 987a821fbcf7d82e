/*
 * Implements the driver contract by delegating to a KeyDeviceDriver class loaded by name at
 * construction. A native view-image driver handles verification-image checks. Most methods pass
 * their arguments straight through; getRetryCount always returns 0 and attachCertificate does
 * nothing. signData with a non-null vImage needs getVerifyImage to run first, because only
 * getVerifyImage creates nativeViewImageDriver.
 */
package cfca.mobile.scap.impl;

import android.content.Context;

import cfca.mobile.exception.CodeException;
import cfca.mobile.keydevice.CertificateAttacher;
import cfca.mobile.keydevice.JniResult;
import cfca.mobile.keydevice.KeyDeviceDriver;
import cfca.mobile.keydevice.NativeViewImageDriver;
import cfca.mobile.scap.CFCACertificate;

import java.util.List;

/**
 * Java驱动实现
 */
public class CFCAKeyDriverImpl_Java implements CFCAKeyDriver,
    CertificateAttacher {

  private static final long serialVersionUID = -7126354577618690038L;

  private int SUCCESS = 0;

  KeyDeviceDriver driver;

  /**
   * Name handed to the native view-image driver when getVerifyImage creates it.
   */
  private String driverName = "vcode";

  NativeViewImageDriver nativeViewImageDriver = null;

  /**
   * The named class needs an accessible no-argument constructor and must implement
   * KeyDeviceDriver. A missing class, a failed instantiation or a wrong type all become
   * ERROR_CODE_12 naming the class.
   */
  public CFCAKeyDriverImpl_Java(String driver_name) throws CodeException {
    super();
    try {
      Class<?> ins = Class.forName(driver_name);
      driver = (KeyDeviceDriver) ins.newInstance();


    } catch (Exception e) {
      throw new CodeException(CodeException.ERROR_CODE_12, "加载驱动类"
          + driver_name + "失败！", e);
    }
  }


  @Override
  public int getRetryCount(byte[] certificate) throws CodeException {
    return 0;
  }


  /**
   * A null vImage signs directly. Otherwise the image answer is checked first, and signing runs
   * only when that check returns status 0. On any other status the method returns null instead of
   * throwing. signatureType is not passed to the underlying driver.
   */
  @Override
  public byte[] signData(byte[] certificate, String password,
                         Context context, byte[] toBeSignedData,
                         String digestAlgorithm, int signatureType, String vImage)
      throws CodeException {
    byte[] signData = null;
    if (vImage == null) {
      signData = driver.signData(certificate, password, context,
          toBeSignedData, digestAlgorithm);
    } else {
      JniResult jniResult = nativeViewImageDriver.verifyVImage(vImage);
      int status = jniResult.getStatus();
      if (status == SUCCESS) {
        signData = driver.signData(certificate, password, context,
            toBeSignedData, digestAlgorithm);
      }
    }
    return signData;
  }

  @Override
  public byte[] generateKeyPair(String password, Context context,
                                int publicKeyLen) throws CodeException {

    return driver.createKey(password, context, publicKeyLen);
  }

  @Override
  public byte[] decryptEnvelope(byte[] certificate, String password,
                                Context context, byte[] envelopedData) throws CodeException {
    return driver.decryptEnvelope(certificate, password, context,
        envelopedData);
  }


  @Override
  public boolean isConnected() throws CodeException {

    return driver.isConnected();
  }

  /**
   * Empty, so attaching through the device only reloads its certificate list.
   */
  @Override
  public void attachCertificate(Context vc, CFCACertificate cfcaCertificate)
      throws CodeException {

  }

  @Override
  public void changePassword(byte[] certificate, String oldPassword,
                             String newPassword, Context context) throws CodeException {
    driver.changePassword(certificate, oldPassword, newPassword, context);
  }


  @Override
  public void importCertificate(byte[] certificate, Context context)
      throws CodeException {
    driver.importCertificate(certificate, context);
  }


  @Override
  public String getDeviceSerialNumber(Context context) throws CodeException {
    return driver.getDeviceSerialNumber(context);
  }


  @Override
  public List<byte[]> getCertificates(Context context) throws CodeException {
    return driver.getCertificates(context);
  }


  @Override
  public byte[] getVerifyImage() {
    // Creates a new view-image driver on every call, replacing any earlier one, and returns the
    // output without checking its status.
    nativeViewImageDriver = new NativeViewImageDriver(driverName);
    JniResult jniResult = nativeViewImageDriver.getVImage();
    return jniResult.getOutput();
  }


}
