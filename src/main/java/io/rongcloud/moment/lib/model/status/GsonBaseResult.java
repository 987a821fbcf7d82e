/*
 * Describes a failed or unparseable backend reply: the request URL, an error message and a backend
 * error code. code is a primitive int, so it is 0 until set. toString formats all three values for
 * logs.
 */
package io.rongcloud.moment.lib.model.status;

/**
 * @Described: 后端返回解析错误的统一对象
 */

public class GsonBaseResult {

    /**
     * 请求地址
     */
    private String url;
    /**
     * 错误信息
     */
    private String errorMessage;
    /**
     * 后端错误码
     */
    private int code;

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getUrl() {
        return url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints null fields as the word null, not as an empty string.
        return "GsonBaseResult{" +
                "url='" + url + '\'' +
                ", errorMessage='" + errorMessage + '\'' +
                ", code=" + code +
                '}';
    }
}
