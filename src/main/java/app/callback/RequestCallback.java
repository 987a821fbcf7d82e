/*
 * Delivers one result as code, signMsg and requestValue strings.
 */
package app.callback;

public interface RequestCallback {
    void getResult(String code, String signMsg, String requestValue);
}
