/*
 * A single static lookup that keeps no state.
 */
package cn.rongcloud.rce.lib.config;

import android.text.TextUtils;

import java.util.List;

/**
 * Picks the server address to use from a configured list: the first one that is set, or "" when none is.
 */
public class UrlHelper {

    /**
     * Skips null and empty entries alike. For example, a list of null, an empty string and then
     * two addresses yields the first of the two addresses.
     */
    public static String getConfigUrl(List<String> urls) {
        if (urls != null) {
            for (String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    return url;
                }
            }
        }
        return "";
    }
}
