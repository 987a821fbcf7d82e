/*
 * Delivers one result as three strings: code, signMsg and certValue.
 */
package app.callback;

public interface CertCallback {

    void getResult(String code, String signMsg, String certValue);

}
