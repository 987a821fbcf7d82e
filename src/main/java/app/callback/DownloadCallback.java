/*
 * Delivers one result as code, signMsg and downloadValue strings.
 */
package app.callback;

public interface DownloadCallback {
    void getResult(String code, String signMsg, String downloadValue);
}
