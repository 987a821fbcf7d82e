/*
 * Creates the SDK's IWXAPI for the context and app id and wraps it in a WechatApi.
 */
package app.wechat.sdk.open.api;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WechatApiFactory {
    /**
     * Private, so the class is never instantiated.
     */
    private WechatApiFactory() {
    }

    public static WechatApi createApi(Context context, String appId) {
        return new WechatApi(WXAPIFactory.createWXAPI(context, appId));
    }
}
