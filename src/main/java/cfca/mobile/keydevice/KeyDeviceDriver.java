package cfca.mobile.keydevice;

import android.content.Context;

import cfca.mobile.exception.CodeException;

import java.io.Serializable;
import java.util.List;

/**
 * KEY设备驱动接口,上层业务标准接口  
 */
public interface KeyDeviceDriver extends Serializable{
    /**
     * @return 设备是否在线 
     * @throws CodeException
     */
    public boolean isConnected() throws CodeException;
    
    /**  
     * 验证设备密码  
     * @param passwd 设备密码  
     * @return 返回设备重试次数
     * @throws CodeException
     */
    public int getPasswordRetries(String passwd) throws CodeException;
    
    /**
     * 创建RSA密钥对
     * @param passwd    设备密码
     * @param context 临时上下文信息
     * @param keyLength 密钥长度
     * @throws CodeException
     */
    public byte[] createKey(String passwd,Context context,int keyLength) throws CodeException;
   
    /**
     *@param context 临时上下文信息 
     *@return 获得设备上所有证书的公共信息列表
     * @throws CodeException
     */
    public List<byte[]> getCertificates(Context context) throws CodeException;
    /**    
     * 删除证书
     * @param serialNumber 证书序列号
     * @param context 临时上下文信息
     * @throws CodeException 
     */
    public void deleteCertificate(byte[] serialNumber,Context context) throws CodeException;
    
    /**   
     * RSA数字签名   
     * @param data 待签名数据
     * @param serialNumber 证书序列号
     * @param context 临时上下文信息
     * @param passwd 设备口令
     * @param authCode 验证码
     * @return 签名数据
     * @throws CodeException
     */
    public byte[] signData(byte[] data,String serialNumber,Context context,byte[] passwd,String authCode) throws CodeException;
    
    /**
     * RSA非对称解密
     * @param envelopedData 密文数据 
     * @param serialNumber 证书序列号    
     * @param context 临时上下文信息
     * @param passwd 设备口令
     * @throws CodeException
     */
    public byte[] decryptEnvelope(byte[] envelopedData,String serialNumber,Context context,byte[] passwd) throws CodeException;
    
    /**   
     * 更改证书密码
     * @param serialNumber 证书序列号
     * @param oldPasswd 原始密码
     * @param newPasswd 新密码
     * @param context 临时上下文信息
     * @throws CodeException
     */
    public void changePassword(byte[] serialNumber,String oldPasswd,String newPasswd,Context context)throws CodeException;
    
    /**    
     * 获取设备序列号
     * @param context 临时上下文信息
     * @return 设备序列号
     * @throws CodeException
     */
    public String getDeviceSerialNumber(Context context)throws CodeException;
}
