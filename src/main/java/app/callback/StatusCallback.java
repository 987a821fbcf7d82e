/*
 * Delivers one result as code, signMsg and statusValue strings.
 */
package app.callback;

public interface StatusCallback {
    void getResult(String code, String signMsg, String statusValue);
}
