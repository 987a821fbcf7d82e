package cfca.mobile.scap;

import android.content.Context;

import cfca.mobile.constant.CFCAPublicConstant;
import cfca.mobile.exception.CodeException;

import java.io.Serializable;
import java.util.List;

/**
 * 设备接口，设备相关操作的封装
 *  
 */
public interface CFCAKeyDevice extends Serializable{
    /**   
     * @param password 设备密码(证书私钥口令) 
     * @param context 上下文信息 
     * @throws CodeException
     */
    public void verifyPassword(String password,Context context) throws CodeException;
   
    /**
     * @return certificates
     */
    public List<CFCACertificate> getCertificates();
  
    /**
     * 封装数据
     * @param rawSrc 原始数据
     * @param password 设备密码
     * @param context 上下文信息 
     * @param cert 证书对象
     * @throws CodeException
     */
    public void sealData(
        String rawSrc,
        String password,
        Context context,
        CFCACertificate cert) throws CodeException;
    
    /**   
     * 获取封装证书数据
     * @param certType 证书类型
     * @param password 设备密码
     * @param context  上下文信息
     * @throws CodeException
     */
    public String getCertificateData(
    		CFCAPublicConstant.CertificateType certType,
        String password,
        Context context) throws CodeException;
    /**   
     * 添加证书
     * @param context 上下文信息 
     * @param cert 证书对象
     * @throws CodeException
     */
    public void attachCertificate(Context context,CFCACertificate cert) throws CodeException;
    
}
