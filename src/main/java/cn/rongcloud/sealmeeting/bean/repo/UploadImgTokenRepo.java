/*
 * Holds domain, type, uploadToken and uploadUrl with plain getters and setters; strings read null
 * and type 0 until set, and no setter checks its input.
 */
package cn.rongcloud.sealmeeting.bean.repo;

public class UploadImgTokenRepo {

    /**
     * domain and uploadUrl are separate strings; neither is built from the other here.
     */
    private String domain;
    private int type;
    private String uploadToken;
    private String uploadUrl;

    public String getDomain() {
        return domain;
    }

    public int getType() {
        return type;
    }

    public String getUploadToken() {
        return uploadToken;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

}
