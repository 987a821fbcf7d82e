package cfca.mobile.keydevice;

import android.content.Context;

import java.io.Serializable;

/**
 * JAVAC 驱动实现
 *  
 */
public class NativeKeyDeviceDriver implements Serializable {
	/**
	 * Loads the shared library named by driverTag when the object is built; every native method
	 * below needs it, and a bad name throws UnsatisfiedLinkError here.
	 */
	public NativeKeyDeviceDriver(String driverTag) {
		System.loadLibrary(driverTag);
	}
  	/**
	 * @return 设备是否在线
	 */
	public native JniResult isConnected();

	/**
	 * @param passwd
	 *            设备密码
	 * @return 设备重试次数
	 */
	public native JniResult getPasswordCanRetries(byte[] passwd);

	/**
	 * @param passwd
	 *            设备密码
	 * @param context
	 *            临时上下文信息
	 * @param keyLength
	 *            密钥长度
	 */
	public native JniResult createRSAKey(String passwd, Context context,
			int keyLength);

	/**
	 * @param context
	 *            临时上下文信息
	 * @return 获得设备上所有证书的公共信息列表
	 */
	public native JniResult getX509Certificates(Context context);

	/**
	 * 删除证书
	 * 
	 * @param serialNumber
	 *            证书序列号
	 * @param context
	 *            临时上下文信息
	 */
	public native JniResult deleteCertificate(byte[] serialNumber,
			Context context);

	/**
	 * RSA数字签名
	 * 
	 * @param serialNumber
	 *            证书序列号
	 * @param passwd
	 *            设备口令
	 * @param context
	 *            临时上下文信息
	 * @param data
	 *            待签名数据
	 * @return 签名数据
	 */
	public native JniResult signMessage(byte[] serialNumber, String passwd,
			Context context, byte[] data, String signAlg, int sealInfoType,
			String sealInfo);

	/**
	 * RSA非对称解密
	 * 
	 * @param envelopedData
	 *            密文数据
	 * @param passwd
	 *            设备口令
	 * @param context
	 *            临时上下文信息
	 * @param serialNumber
	 *            证书序列号
	 */
	public native JniResult decryptEnvelopeData(byte[] envelopedData,
			String passwd, Context context, byte[] serialNumber);

	/**
	 * 更改证书密码
	 * 
	 * @param serialNumber
	 *            证书序列号
	 * @param oldPasswd
	 *            原始密码
	 * @param newPasswd
	 *            新密码
	 * @param context
	 *            临时上下文信息
	 */
	public native JniResult changePassword(byte[] serialNumber,
			String oldPasswd, String newPasswd, Context context);

	/**
	 * 获取设备序列号
	 * 
	 * @param context
	 *            临时上下文信息
	 * @return 设备序列号
	 */
	public native JniResult getDeviceSerialNumber(Context context);

	/**
	 * Each native method reports through a JniResult instead of throwing, so callers must check
	 * isSuccess() and status themselves.
	 */
	public native JniResult importX509Certificate(byte[] bCert, Context context);

	public native JniResult getVImage();
}
