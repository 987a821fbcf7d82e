/*
 * Delivers one result as code, signMsg and signValue strings.
 */
package app.callback;

public interface SignCallback {

    void getResult(String code, String signMsg, String signValue);
}
