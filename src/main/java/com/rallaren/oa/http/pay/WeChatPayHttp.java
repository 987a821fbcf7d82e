/*
 * Sends one order-placing POST carrying fnumber through an HttpRequest built from the caller's
 * DataCallBack, passing the what tag through unchanged and returning nothing.
 */
package com.rallaren.oa.http.pay;

import com.rallaren.oa.utils.DataCallBack;
import com.rallaren.oa.utils.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 */

public class WeChatPayHttp {

    private HttpRequest httpRequest;

    public WeChatPayHttp(DataCallBack callback) {
        httpRequest = new HttpRequest(callback);
    }

    /**
     * 下订单
     */
    public void placeTheOrder(int what, String url, String fnumber) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fnumber", fnumber);
        httpRequest.requestPost(what, params, url + "?requestflag=");
    }

}
