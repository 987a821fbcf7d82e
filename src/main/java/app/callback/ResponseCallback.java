/*
 * Delivers one result as code, msg and data strings.
 */
package app.callback;

public interface ResponseCallback {

    void getResult(String code, String msg, String data);

}
