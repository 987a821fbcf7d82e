/*
 * Carries a task's result of type T on success, or an RceErrorCode on failure.
 */
package cn.rongcloud.rce.lib;

/**
 * Result of a task call: onSuccess with the result, or onFail with the error code.
 */
public interface Callback<T> {
    void onSuccess(T result);

    void onFail(RceErrorCode errorCode);
}
