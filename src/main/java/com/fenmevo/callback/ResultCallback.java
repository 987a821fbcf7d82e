/*
 * Delivers one result as a boolean state plus an accompanying message.
 */
package com.fenmevo.callback;

public interface ResultCallback {
    void getResult(boolean state,String msg);
}
