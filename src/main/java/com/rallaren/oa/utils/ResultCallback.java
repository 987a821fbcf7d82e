package com.rallaren.oa.utils;

/**
 * HttpClient的请求回调：onFailed收到解密后的返回数据，onStep表示请求失败
 */
public interface ResultCallback {
    void onFailed(int requestCode, String result);

    void onStep(int requestCode);
}
