/*
 * Delivers one result as code, message and data strings.
 */
package app.callback;

public interface ConfirmCallback {


    void getResult(String code, String message, String data);


}
