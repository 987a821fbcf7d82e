/*
 * Delivers one result as code, signMsg and verifyValue strings.
 */
package app.callback;

public interface VerifyCallback {
    void getResult(String code, String signMsg, String verifyValue);
}
