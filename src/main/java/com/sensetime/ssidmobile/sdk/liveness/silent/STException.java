/*
 * Checked exception that carries an int code along with the message; getCode reads the code back.
 */
package com.sensetime.ssidmobile.sdk.liveness.silent;

/**
 * Error of the silent liveness detector, with the code that tells its kind (see model.ErrorCode and model.ResultCode).
 */
public class STException extends Exception {

    private final int code;

    public STException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
