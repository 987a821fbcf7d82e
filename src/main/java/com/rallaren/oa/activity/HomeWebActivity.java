/*
 * Every close of this web page reports RESULT_OK, whichever way it is closed.
 */
package com.rallaren.oa.activity;

import com.rallaren.oa.base.MyWebView;

/**
 * 欢迎页广告：网页关闭后回到欢迎页继续进入首页
 */
public class HomeWebActivity extends MyWebView {

    @Override
    public void finish() {
        setResult(RESULT_OK);
        super.finish();
    }
}
