package cfca.mobile.scap;

import android.content.Context;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.Date;

/**
 * 证书对象接口,支持常用属性以及部分功能方法
 *  
 */
public interface CFCACertificate extends Serializable {
	/**
	 * @param auth 证书私钥签名口令(设备密码)
	 * @param context 上下文信息
	 * @param rawSrc 原始数据,二进制格式
	 * @param hashAlg 摘要算法
	 * @param sigAlg 签名类型
	 * @return 返回签名数据
	 * @throws CodeException
	 */
	public byte[] signData(String auth, Context context, byte[] rawSrc,
			CFCAPublicConstant.HashAlgorithm hashAlg,
			CFCAPublicConstant.SignatureType sigAlg) throws CodeException;

	/**
	 * 获得主体DN
	 * 
	 * @return 返回主体DN
	 */
	public String getSubjectName();

	/**
	 * 获得颁发者DN
	 * 
	 * @return 返回颁发者DN
	 */
	public String getIssuerName();

	/**
	 * 获得证书序列号
	 * 
	 * @return 返回证书序列号
	 */
	public BigInteger getSerialNumber();

	/**
	 * 获得签名算法
	 * 
	 * @return 返回签名算法
	 */
	public String getSignatureAlgorithm();

	/**
	 * 获得证书生效时间
	 * 
	 * @return 证书生效时间
	 */
	public Date getNotBefore();

	/**
	 * 获得证书失效时间
	 * 
	 * @return 证书失效时间
	 */
	public Date getNotAfter();

}
