/*
 * Delivers progress, msg and data as strings through one getResult call.
 */
package app.callback;

public interface ProgressCallback2 {
    void getResult(String progress, String msg, String data);
}
