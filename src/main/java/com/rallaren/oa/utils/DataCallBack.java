/*
 * Receives the result of a request tagged with the caller's requestCode: the response text on
 * success, only the code on failure.
 */
package com.rallaren.oa.utils;

public interface DataCallBack {

    void onCallBackSuccessed(int requestCode, String result);

    void onCallBackFailed(int requestCode);
}
