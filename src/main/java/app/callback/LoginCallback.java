/*
 * Delivers one result as code, signMsg and loginValue strings.
 */
package app.callback;

public interface LoginCallback {
    void getResult(String code, String signMsg, String loginValue);
}
