/*
 * Contract every key driver implements. The device and certificate wrappers call it to list stored
 * DER certificates, generate RSA key pairs, sign, decrypt envelopes, import certificates and
 * change PINs. A byte-array certificate parameter selects the key to use.
 */
package cfca.mobile.scap.impl;

import cfca.mobile.exception.CodeException;

import java.io.Serializable;
import java.util.List;

/**
 * 所有需要驱动实现的方法
 */
public interface CFCAKeyDriver extends Serializable {

  int getRetryCount(byte[] certificate) throws CodeException;


  /**
   * digestAlgorithm and signatureType come from AlgorithmConstants. vImage carries a
   * verification-image answer, and the shown callers pass an empty string.
   */
  byte[] signData(byte[] certificate, String password,
                  android.content.Context context, byte[] toBeSignedData,
                  String digestAlgorithm, int signatureType, String vImage)
      throws CodeException;


  void changePassword(byte[] certificate, String oldPassword, String newPassword,
                      android.content.Context context) throws CodeException;


  byte[] decryptEnvelope(byte[] certificate, String password,
                         android.content.Context context, byte[] envelopedData)
      throws CodeException;


  void importCertificate(byte[] certificate, android.content.Context vc)
      throws CodeException;


  /**
   * Returns one DER blob per stored certificate; the device treats null like an empty list.
   */
  List<byte[]> getCertificates(
      android.content.Context vc) throws CodeException;


  byte[] generateKeyPair(String password,
                         android.content.Context vc, int publicKeyLen) throws CodeException;


  byte[] getVerifyImage();

  boolean isConnected() throws CodeException;


  String getDeviceSerialNumber(android.content.Context context)
      throws CodeException;

}
