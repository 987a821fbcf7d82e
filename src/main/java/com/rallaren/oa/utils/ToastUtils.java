/*
 * Shows short or long Toast messages from string resource ids or plain text, and turns AMap
 * service error codes into readable long toasts. Known codes map to a fixed message, and any other
 * code is shown with a generic failure prefix.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;

public class ToastUtils {

    /**
     * The int overloads treat the argument as a string resource id, not as text to show.
     */
    public static void showLongToast(Context context, int resourseId) {
        Toast.makeText(context, resourseId, Toast.LENGTH_LONG).show();
    }

    public static void showLongToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, int resourseId) {
        Toast.makeText(context, resourseId, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Each known code throws an AMapException carrying its message, and the catch below shows that
     * message as a long toast. For example, 1004 shows "访问已超出日访问量" and 3003 shows "起点终点距离过长".
     * Codes come in groups: 1001 to 1013 for key and permission errors, 1100 to 1103 for service
     * errors, 1200 to 1203 for parameter errors, 1800 to 1806 and 1900 to 1903 for client-side
     * exceptions, 2000 to 2204 for cloud table and nearby errors, 4000 and 4001 for short links,
     * and 3000 to 3003 for route planning.
     */
    public static void showAmapError(Context context, int code) {
        try {
            if (1001 == code) {
                throw new AMapException("用户签名未通过");
            } else if (1002 == code) {
                throw new AMapException("用户key不正确或过期");
            } else if (1003 == code) {
                throw new AMapException("请求服务不存在");
            } else if (1004 == code) {
                throw new AMapException("访问已超出日访问量");
            } else if (1005 == code) {
                throw new AMapException("用户访问过于频繁");
            } else if (1006 == code) {
                throw new AMapException("用户IP无效");
            } else if (1007 == code) {
                throw new AMapException("用户域名无效");
            } else if (1008 == code) {
                throw new AMapException("用户MD5安全码未通过");
            } else if (1009 == code) {
                throw new AMapException("请求key与绑定平台不符");
            } else if (1010 == code) {
                throw new AMapException("IP访问超限");
            } else if (1011 == code) {
                throw new AMapException("服务不支持https请求");
            } else if (1012 == code) {
                throw new AMapException("权限不足，服务请求被拒绝");
            } else if (1013 == code) {
                throw new AMapException("开发者删除了key，key被删除后无法正常使用");
            } else if (1100 == code) {
                throw new AMapException("请求服务响应错误");
            } else if (1101 == code) {
                throw new AMapException("引擎返回数据异常");
            } else if (1102 == code) {
                throw new AMapException("服务端请求链接超时");
            } else if (1103 == code) {
                throw new AMapException("读取服务结果超时");
            } else if (1200 == code) {
                throw new AMapException("请求参数非法");
            } else if (1201 == code) {
                throw new AMapException("缺少必填参数");
            } else if (1202 == code) {
                throw new AMapException("请求协议非法");
            } else if (1203 == code) {
                throw new AMapException("其他未知错误");
            } else if (1800 == code) {
                throw new AMapException("没有对应的错误");
            } else if (1801 == code) {
                // The 1800-series messages name the Java exception type behind each code; 1805 has
                // no branch and falls through to the generic message.
                throw new AMapException("协议解析错误 - ProtocolException");
            } else if (1802 == code) {
                throw new AMapException("socket 连接超时 - SocketTimeoutException");
            } else if (1803 == code) {
                throw new AMapException("url异常 - MalformedURLException");
            } else if (1804 == code) {
                throw new AMapException("未知主机 - UnKnowHostException");
            } else if (1806 == code) {
                throw new AMapException("http或socket连接失败 - ConnectionException");
            } else if (1900 == code) {
                throw new AMapException("未知错误");
            } else if (1901 == code) {
                throw new AMapException("无效的参数 - IllegalArgumentException");
            } else if (1902 == code) {
                throw new AMapException("IO 操作异常 - IOException");
            } else if (1903 == code) {
                throw new AMapException("空指针异常 - NullPointException");
            } else if (2000 == code) {
                throw new AMapException("tableID格式不正确不存在");
            } else if (2001 == code) {
                throw new AMapException("ID不存在");
            } else if (2002 == code) {
                throw new AMapException("服务器维护中");
            } else if (2003 == code) {
                throw new AMapException("key对应的tableID不存在");
            } else if (2100 == code) {
                throw new AMapException("找不到对应的userid信息,请检查您提供的userid是否存在");
            } else if (2101 == code) {
                throw new AMapException("App key未开通“附近”功能,请注册附近KEY");
            } else if (4000 == code) {
                throw new AMapException("短串分享认证失败");
            } else if (4001 == code) {
                throw new AMapException("短串请求失败");
            } else if (2200 == code) {
                throw new AMapException("已开启自动上传");
            } else if (2201 == code) {
                throw new AMapException("USERID非法");
            } else if (2202 == code) {
                throw new AMapException("NearbyInfo对象为空");
            } else if (2203 == code) {
                throw new AMapException("两次单次上传的间隔低于7秒");
            } else if (2204 == code) {
                throw new AMapException("Point为空，或与前次上传的相同");
            } else if (3000 == code) {
                throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
            } else if (3001 == code) {
                throw new AMapException("规划点（起点、终点、途经点）附近搜不到路");
            } else if (3002 == code) {
                throw new AMapException("路线计算失败，通常是由于道路连通关系导致");
            } else if (3003 == code) {
                throw new AMapException("起点终点距离过长");
            } else {
                // Any code without a branch, for example 5000, shows "查询失败：5000" in a long toast
                // instead of a fixed message.
                Toast.makeText(context, "查询失败：" + code, Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception ex) {
            // getMessage returns the text given to the AMapException constructor, so every matched
            // code ends up here as a long toast.
            Toast.makeText(context, ex.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }
    }
}
