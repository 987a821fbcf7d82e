/*
 * Picks the base URL from a saved address or from an index into OaApplication.serverUrls that
 * moves on after failures, both kept in the given preferences. serverUrls must not be empty, since
 * the index is taken modulo its length.
 */
package com.rallaren.oa.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.rallaren.oa.application.OaApplication;

/**
 * 服务器地址：优先使用配置中保存的地址(saveUrl)，否则在OaApplication.serverUrls中按序选择，
 * 请求失败时切换到下一个地址。requestType为-1时调用方给出完整地址。
 */
public class ServerAddress {
    private static final String IP_FLAG = "ipFlag";

    public static String getBaseUrl(int requestType, SharedPreferences prefs) {
        if (requestType == -1) {
            return "";
        }
        String saveUrl = prefs.getString("saveUrl", "");
        if (!TextUtils.isEmpty(saveUrl)) {
            return saveUrl;
        }
        int flag = prefs.getInt(IP_FLAG, 0);
        // With three addresses and a stored flag of 4, index 1 is used.
        return OaApplication.serverUrls[flag % OaApplication.serverUrls.length];
    }

    public static String getAddress(int requestType, SharedPreferences prefs) {
        return getBaseUrl(requestType, prefs);
    }

    public static void switchIpFlag(int requestType, SharedPreferences prefs) {
        if (requestType == -1 || !TextUtils.isEmpty(prefs.getString("saveUrl", ""))) {
            return;
        }
        // Advances and wraps, so with two addresses a flag of 1 becomes 0; nothing changes while a
        // saved address or requestType -1 is in effect.
        int flag = (prefs.getInt(IP_FLAG, 0) + 1) % OaApplication.serverUrls.length;
        prefs.edit().putInt(IP_FLAG, flag).apply();
    }

    public static void resetIpFlags(SharedPreferences prefs) {
        prefs.edit().putInt(IP_FLAG, 0).apply();
    }
}
