/*
 * Builds the common gateway query string from PlatformInfoData values and appends a sign parameter
 * whose value comes from aztSignVerify.b applied to a given body.
 */
package com.fenmevo.data;

import android.text.TextUtils;

import com.fenmevo.util.TimestampUtil;
import com.signverify.aztSignVerify;

import app.util.Base64Util;

public class RequestSigner {
    // 加签
    public static String sign(String body){
        String sign = "";
        // The match is exact and case-sensitive: only "RSA" takes the 0,0 arguments, any other
        // value takes 3,1, and a null signType throws here.
        if (PlatformInfoData.signType.equals("RSA")) {
            sign = aztSignVerify.b(Base64Util.encodeUtf8Bytes(body),PlatformInfoData.privateKey.getBytes(),0,0);
            aztSignVerify.c(Base64Util.encodeUtf8Bytes(body),PlatformInfoData.publicKey.getBytes(),sign.getBytes(),0);
        } else {
            sign = aztSignVerify.b(Base64Util.encodeUtf8Bytes(body),PlatformInfoData.privateKey.getBytes(),3,1);
            aztSignVerify.c(Base64Util.encodeUtf8Bytes(body), PlatformInfoData.publicKey.getBytes(), sign.getBytes(),3);
        }
        // Example: body "a=1" and a returned " X " give "a=1&sign=X", trimmed but not URL-encoded.
        return body+"&sign="+sign.trim();
    }

    // 构建公共请求参数
    public static String buildQueryString(String method, String bizContent) {
        // Keys come out in alphabetical order from app_id to version. bizContent goes in
        // unencoded, so an '&' in it adds fields. An empty or null value drops biz_content and
        // encrypt_type but keeps charset.
        String param = "app_id=" + PlatformInfoData.appId +
                "&app_token=" + PlatformInfoData.appToken +
                "&app_token_type=1";
        String paramSign = "&format=json" +
                "&method=" + method + // 当前操作名称
                "&sign_type=" + PlatformInfoData.signType +
                "&timestamp=" + TimestampUtil.currentTimestamp() +
                "&version=1.0";
        if (!TextUtils.isEmpty(bizContent)) {
            paramSign = "&biz_content=" + bizContent +
                    "&charset=UTF-8" +
                    "&encrypt_type=AES" +
                    paramSign;
        } else {
            paramSign = "&charset=UTF-8" + paramSign;
        }
        return param + paramSign;
    }
}
