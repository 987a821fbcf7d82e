/*
 * Collects the settings for one viewer signature: app credentials, service URL, user, signer,
 * certificate data and password, sign mode, position and seal image. The constructor trims the
 * credential, URL, user and position strings, then normalises the position. Type 3 expects
 * positionStr as page&x&y and fills page, x and y from it; type 2 expects a non-empty positionStr.
 * Either falls back to type 1 when its form is not met. Setters change single fields without
 * redoing this normalisation.
 */
package com.fenmevo.bean;

import java.io.Serializable;
import java.util.regex.Pattern;

public class AztViewerSignatureBean implements Serializable {

    /**appid*/
    private   String appid ="";
    /**密钥（验证appid）*/
    private   String   license ="";
    /**服务链接*/
    private String serviceUrl ="";
    /** 用户账号 */
    private String useId ="";
    /** 用户类型 */
    private   String userType ="";
    /**签名人*/
    private String signer = "";
    /**证书数据*/
    private   String certData;
    /**证书密码*/
    private String certPassword;
    /**签名方式*/
    private int signType = 1;
    /**签名页高度*/
    private int limitHeight = 150;
    /*****以下为签名首页坐标*******/
    /**页数*/
    private int page = 0;
    /**
     * Set by the constructor only when positionType is 3 and positionStr splits into three parts
     * with a middle part other than "0"; otherwise they stay 0.
     */
    private int x = 0;
    private int y = 0;
    /**
     * Not set by the constructor; it stays 0 until setSignWay is called.
     */
    private int signWay=0;
   /** 签名位置类型 */
    private int positionType = 2;
    /**签名位置*/
    private   String   positionStr;
   /** 印模类型 */
    private int sealType;
   /** 印模数据 */
    private byte[] sealImg;

    /**
     * appid, license, serviceUrl, useId and position must be non-null, since trim is called on
     * each; userType, signer, certData and certPassword are stored as given, untrimmed.
     */
    public AztViewerSignatureBean(String appid, String license,
                                  String serviceUrl, String useId, String userType,
                                  String signer, String certData, String certPassword,
                                  int signType, int positionTYpe, String position, int limitHeight,
                                  int sealType, byte[] bitmatArray
                        ) {
        super();
        /*去掉首尾空格*/
        this.appid = appid.trim();
        this.license = license.trim();
        this.serviceUrl = serviceUrl.trim();
        this.useId = useId.trim();
        this.userType = userType;
        this.signer = signer;
        this.certData = certData;
        this.certPassword = certPassword;
        /**签名方式*/
        this.signType = signType;

        /*****以下为签名首页坐标*******/
        this.positionType=positionTYpe;
        // Trimmed before the checks, so " 2&100&300 " parses the same as "2&100&300", and a
        // position of only spaces becomes "".
        this.positionStr = position.trim();
        this.limitHeight = limitHeight;
        // For example "2&100&300" gives page 2, x 100, y 300 and keeps type 3, while "2&100" has
        // two parts and turns the type into 1.
        if(positionType == 3){
            // positionStr 格式为 page&x&y，格式不符时退回类型 1
            Pattern pat = Pattern.compile("&");
            // Pattern.split drops trailing empty strings, so "2&100&" yields only two parts and
            // also falls back to type 1.
            String[] s = pat.split(this.positionStr);
            if(s.length != 3 ) {
                this.positionType = 1;
            }else if(s[1].equals("0")){
                positionType=1;
            }else {
                // A part that is not an integer makes parseInt throw NumberFormatException out of
                // the constructor.
                this.page = Integer.parseInt(s[0]);
                this.x = Integer.parseInt(s[1]);
                this.y = Integer.parseInt(s[2]);
            }
        }else if(positionType == 2 ){
            // Under type 2 a position that is empty after trimming falls back to type 1; any
            // non-empty text keeps type 2.
            if (this.positionStr.equals("")||positionStr==null){
                this.positionType = 1;
            }

        }
        /**印模*/
        this.sealType = sealType;
        // The seal bytes are kept by reference, not copied.
        this.sealImg = bitmatArray;
    }

    /**
     * Unlike the constructor, this setter and the other string setters do not trim.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setCertData(String certData) {
        this.certData = certData;
    }

    public void setCertPassword(String certPassword) {
        this.certPassword = certPassword;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setLimitHeight(int limitHeight) {
        this.limitHeight = limitHeight;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * Changing positionStr or positionType here skips the constructor's parsing, so page, x and y
     * are not updated to match.
     */
    public void setPositionStr(String positionStr) {
        this.positionStr = positionStr;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setSealImg(byte[] sealImg) {
        this.sealImg = sealImg;
    }

    public void setSealType(int sealType) {
        this.sealType = sealType;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public void setSignWay(int signWay) {
        this.signWay = signWay;
    }

    public void setSigner(String signer) {
        this.signer = signer;
    }

    public void setUseId(String useId) {
        this.useId = useId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getAppid() {
        return appid;
    }

    public String getCertData() {
        return certData;
    }

    public String getCertPassword() {
        return certPassword;
    }

    public String getLicense() {
        return license;
    }

    public int getLimitHeight() {
        return limitHeight;
    }

    public int getPage() {
        return page;
    }

    public String getPositionStr() {
        return positionStr;
    }

    public int getPositionType() {
        return positionType;
    }

    public byte[] getSealImg() {
        return sealImg;
    }

    public int getSealType() {
        return sealType;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public int getSignType() {
        return signType;
    }

    public int getSignWay() {
        return signWay;
    }

    public String getSigner() {
        return signer;
    }

    public String getUseId() {
        return useId;
    }

    public String getUserType() {
        return userType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
