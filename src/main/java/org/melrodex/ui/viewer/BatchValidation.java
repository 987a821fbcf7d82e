/*
 * Holds one signature validation record from a batch check. It keeps the result code, certificate
 * subject and issuer, seal type, signer name, validation time and signing time, all as strings.
 */
package org.melrodex.ui.viewer;

/**
 * 文档批量验签信息
 *
 */
public class BatchValidation {
    //验签结果
    private String result;
    //证书持有者
    private String cert_subject;
    //证书颁发者
    private String cert_issuer;
    //验证签章类型
    private String type;
    //持证者姓名
    private String signer_name;
    //验签时间
    private String validtime;
    //签名时间
    private String datetime;

    public String getCert_issuer() {
        return cert_issuer;
    }

    /**
     * The list adapter shows this as the row's title line.
     */
    public String getCert_subject() {
        return cert_subject;
    }

    public String getDatetime() {
        return datetime;
    }

    /**
     * The adapter counts only the exact string "0" as a pass; null or any other code shows the
     * failure text.
     */
    public String getResult() {
        return result;
    }

    public String getSigner_name() {
        return signer_name;
    }

    public String getType() {
        return type;
    }

    public String getValidtime() {
        return validtime;
    }

    public void setCert_issuer(String cert_issuer) {
        this.cert_issuer = cert_issuer;
    }

    public void setCert_subject(String cert_subject) {
        this.cert_subject = cert_subject;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSigner_name(String signer_name) {
        this.signer_name = signer_name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValidtime(String validtime) {
        this.validtime = validtime;
    }

}
