/*
 * Gathers the inputs and outputs of one certificate-service exchange in a single mutable object.
 * It holds identity and login strings, three key strings and an IV, the phone's hardware
 * description, and request settings such as the service URL, content bytes and algorithm codes. It
 * also holds result strings such as the signed value and certificate string, plus password-change
 * and revocation inputs. A caller sets the request fields, passes the object on, and reads results
 * back from the same instance, so one object carries the state of the whole call. There is no
 * logic beyond plain field access.
 */
package azt.com.bean;

import java.io.Serializable;

/**
 * Uses default Java serialization, so when an instance is serialized every field is written,
 * including the key strings, passwords and content bytes.
 */
public class ZenviRelSafetyObject implements Serializable{
    private String idNumber;//身份证号码
    private String userName;//姓名

    private String userId;//用户id
    private String businessId;//业务id
    private String accout;//登录帐号
    private String accessPwd;//登录密码

    private String key1;//密钥1
    private String key2;//密钥2
    private String key3;//密钥3
    private String iv;//初始向量

    //手机硬件信息
    private String ip;
    private String mac;
    private String deviceId;
    private String deviceName;
    private String osVersion;

    //申请参数
    private String serviceUrl;
    private String userType;//用户类型
    /**
     * Holds whatever array the caller passed in, with no copy made, so the caller and this object
     * share the same buffer.
     */
    private byte[] content;
    /**
     * Kept apart from content and starting at 0; nothing here keeps it equal to content.length, so
     * callers set the two together.
     */
    private int contentLength = 0;
    /**
     * Like encryptionValueLength, it starts at 0 and changes only through its setter; it pairs
     * with the matching String result field.
     */
    private int signedValueLength = 0;
    private int encryptionValueLength = 0;
    /**
     * hashType and signType default to 0, while certAlgm and encryptType default to 400. A request
     * built without calling the matching setter carries these values.
     */
    private int hashType = 0;
    private int certAlgm = 400;
    private int signType = 0;
    private int encryptType = 400;

    //结果字段
    private String version;
    /**
     * The result fields start null and stay null until the code handling the exchange fills them
     * through the setters below.
     */
    private String signedValue;
    private String certBaseStr;
    private String encryptionValue;
    private String years;//年限

    //口令修改参数
    private String password;

    //证书撤销参数
    private String revokeReason;//撤销理由

    /**
     * Only the int fields get values at construction, from their declarations above; every String
     * and the content array start null.
     */
    public ZenviRelSafetyObject(){}

    public String getKey3() {
        return key3;
    }

    public String getMac() {
        return mac;
    }

    public void setServiceUrl(String serviceUrl) {this.serviceUrl = serviceUrl;}
    public String getOsVersion() {
        return osVersion;
    }
    public void setSignType(int signType) {
        this.signType = signType;
    }
    public String getPassword() {
        return password;
    }

    public String getRevokeReason() {
        return revokeReason;
    }

    public void setSignedValue(String signedValue) {
        this.signedValue = signedValue;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setSignedValueLength(int signedValueLength) {
        this.signedValueLength = signedValueLength;
    }

    public int getSignType() {
        return signType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSignedValue() {
        return signedValue;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getSignedValueLength() {
        return signedValueLength;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserId() {
        return userId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUserName() {
        return userName;
    }

    public void setYears(String years) {
        this.years = years;
    }

    public String getUserType() {
        return userType;
    }

    public String getVersion() {
        return version;
    }

    public String getYears() {
        return years;
    }

    public void setAccessPwd(String accessPwd) {
        this.accessPwd = accessPwd;
    }

    public void setAccout(String accout) {
        this.accout = accout;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setCertAlgm(int certAlgm) {
        this.certAlgm = certAlgm;
    }

    public void setCertBaseStr(String certBaseStr) {
        this.certBaseStr = certBaseStr;
    }

    /**
     * Assigns the reference itself, so later writes into the caller's array show up in getContent.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setContentLength(int contentLength) {
        this.contentLength = contentLength;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptionValue(String encryptionValue) {
        this.encryptionValue = encryptionValue;
    }

    public String getAccessPwd() {
        return accessPwd;
    }

    public void setEncryptionValueLength(int encryptionValueLength) {
        this.encryptionValueLength = encryptionValueLength;
    }

    public String getAccout() {
        return accout;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getCertAlgm() {
        return certAlgm;
    }

    public String getCertBaseStr() {
        return certBaseStr;
    }

    public byte[] getContent() {
        return content;
    }

    public void setHashType(int hashType) {
        this.hashType = hashType;
    }

    public int getContentLength() {
        return contentLength;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getEncryptionValue() {
        return encryptionValue;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }


    public void setIv(String iv) {
        this.iv = iv;
    }


    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public int getEncryptionValueLength() {
        return encryptionValueLength;
    }

    public void setKey2(String key2) {
        this.key2 = key2;
    }

    public int getHashType() {
        return hashType;
    }

    public void setKey3(String key3) {
        this.key3 = key3;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getIp() {
        return ip;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIv() {
        return iv;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getKey1() {
        return key1;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getKey2() {
        return key2;
    }

    public void setRevokeReason(String revokeReason) {
        this.revokeReason = revokeReason;
    }
}
