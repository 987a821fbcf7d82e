/*
 * Holds the gateway URL, app credentials, signing type, keys, certificate and a few flags as
 * static fields. Instance getters and setters read and write those same static fields. Because of
 * this, a change made through any instance is seen by every other instance and by RequestSigner,
 * which reads the public fields directly. Since they are static, none of these values travel with
 * an instance when it is serialized.
 */
package com.fenmevo.data;

import java.io.Serializable;

/*****
 * 平台信息
 */
public class PlatformInfoData implements Serializable {

    /**
     * The URL ends with '?', so a query string such as buildQueryString's output can be appended
     * directly.
     */
    public static String gatewayUrl = "http://192.168.1.138:8899/uess/v1/gateway.do?";

    /**
     * RequestSigner reads appId and appToken straight from these fields and inserts them unencoded
     * into every query string.
     */
    public static String appId = "YOUR_APP_ID";

    /*****
     * token
     */
    public static String appToken = "YOUR_APP_TOKEN";


    /*****
     * 指定的加签类型
     */
    public static String signType = "RSA";


    /*******
     * 应用对应的密钥
     */
    public static String aesKey = "YOUR_AES_KEY";

    /*****
     * 应用对应的公钥
     */
    public static String publicKey = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAPDNdPkKNWhm5gvgJLKqYhYLv7TQctwq3LFZXU+rJn7oBDh7YtsutmdclExZMrKNPq/Sz0iqqEzIymmm6G9nu0UCAwEAAQ==";

    //私钥
    public static String privateKey = "YOUR_PRIVATE_KEY";

    //是否加密标识
    public static String encryptFlag = "0";


    /**
     * Kept as Base64 text broken into lines with \n and no header or footer lines; setCertificate
     * replaces the whole value.
     */
    public static String certificate="MIIDADCCAqOgAwIBAgIQVKfY3z6p/FawK7zcnzbF3TAMBggqgRzPVQGDdQUAMFox\n" +
            "CzAJBgNVBAYTAkNOMTMwMQYDVQQKDCrljJfkuqzkuJbnuqrpgJ/noIHkv6Hmga/n\n" +
            "p5HmioDmnInpmZDlhazlj7gxFjAUBgNVBAMMDUNTQ0EgRXRlc3QgQ0EwHhcNMTkx\n" +
            "MDI4MDk0MTMxWhcNMjAxMDI4MDk0MTMxWjCBpDETMBEGA1UEKgwKZW50ZXJwcmlz\n" +
            "ZTERMA8GA1UECwwIQ3VzdG9tZXIxJzAlBgNVBAoMHuWMl+S6rOWuieivgemAmumV\n" +
            "v+aymeWIhuWFrOWPuDELMAkGA1UEBRMCMDExGzAZBgNVBAQMEjkxNDMwMTAwNjg3\n" +
            "NDE5NDcyNzEnMCUGA1UEAwwe5YyX5Lqs5a6J6K+B6YCa6ZW/5rKZ5YiG5YWs5Y+4\n" +
            "MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEncddDf8LeMSVuLxW+RPuDWXxq52G\n" +
            "39P3dAG0Z5eapkDBNjXurCGbWh/Cm4o1J0m+V2x365PAGMMkjIESMhk+SKOB/TCB\n" +
            "+jAfBgNVHSMEGDAWgBRC2QSyCTBX5MJ1Dg0KmCMdiWG8UDAdBgNVHQ4EFgQUPdAO\n" +
            "KvRN1hQpmrlHLM4uXmiaWwEwCQYDVR0TBAIwADBfBgNVHR8EWDBWMFSgUqBQhk5o\n" +
            "dHRwOi8vcmEuY3NtYXJ0LmNvbS5jbi9DZXJ0aWZpY2F0ZS9HZXRDcmw/cmE9NDYx\n" +
            "ZjAyZTQzZTlmMWE3ZGI3ODEzOGYzYjVmM2UyZjYwCwYDVR0PBAQDAgP4MD8GA1Ud\n" +
            "JQQ4MDYGCisGAQQBgjcUAgIGCCsGAQUFBwMBBggrBgEFBQcDAgYIKwYBBQUHAwQG\n" +
            "CisGAQQBgjcKAwQwDAYIKoEcz1UBg3UFAANJADBGAiEA7uG51XS+zRe3e+mySsfF\n" +
            "tPTIx/IJF+5CWZtkVK9Wk6sCIQCWU8TjHcmdt1S0mzGM2J2cz7bqV2mu0bNb9LnD\n" +
            "ju//7A==";
    /**
     * loginCode and defaultPassword are private, so they change only through their setters below.
     */
    private static String loginCode="9010";

    private static String defaultPassword="123456";

    /**
     * Although written through this, the field is static: the new value replaces the one every
     * instance returns.
     */
    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    /**
     * Changing signType switches which argument set RequestSigner.sign uses on its next call.
     */
    public void setSignType(String signType) {
        PlatformInfoData.signType = signType;
    }

    public void setLoginCode(String loginCode) {
        PlatformInfoData.loginCode = loginCode;
    }

    public void setPrivateKey(String privateKey) {
        PlatformInfoData.privateKey = privateKey;
    }


    /**
     * Getters return the static values current at call time, reflecting the latest setter call
     * made on any instance.
     */
    public String getAesKey() {
        return aesKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppToken() {
        return appToken;
    }

    public String getGatewayUrl() {
        return gatewayUrl;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public String getEncryptFlag() {
        return encryptFlag;
    }

    public String getCertificate() {
        return certificate;
    }
    public String getDefaultPassword() {
        return defaultPassword;
    }
    public String getSignType() {
        return signType;
    }

    public String getLoginCode() {
        return loginCode;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    /**
     * Like every setter here, this writes the shared static field, not per-instance state.
     */
    public void setAesKey(String aesKey) {
        this.aesKey = aesKey;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppToken(String appToken) {

        this.appToken = appToken;
    }

    public void setGatewayUrl(String gatewayUrl) {
        this.gatewayUrl = gatewayUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }


    public void setEncryptFlag(String encryptFlag) {
        this.encryptFlag = encryptFlag;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }


}
