/*
 * Delivers one result as code, signMsg and uploadValue strings.
 */
package app.callback;

public interface UploadCallback {
    void getResult(String code, String signMsg, String uploadValue);
}
