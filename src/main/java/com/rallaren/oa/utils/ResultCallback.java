/*
 * Callback pair for a request, each given back the request code the caller passed.
 */
package com.rallaren.oa.utils;

/**
 * HttpClient的请求回调：onSuccess收到解密后的返回数据，onFailure表示请求失败
 */
public interface ResultCallback {
    void onSuccess(int requestCode, String result);

    void onFailure(int requestCode);
}
