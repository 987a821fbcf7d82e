/*
 * Wraps one IWXAPI made by WechatApiFactory and forwards each call unchanged, except
 * isPaySupported, which combines two checks.
 */
package app.wechat.sdk.open.api;

import android.content.Intent;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * The WeChat open API as the pay screens call it: registers the app id and sends requests through the
 * WeChat SDK.
 */
public class WechatApi {
    private final IWXAPI api;

    /**
     * Package-private, so code outside this package gets instances only through WechatApiFactory.
     */
    WechatApi(IWXAPI api) {
        this.api = api;
    }

    public boolean registerApp(String appId) {
        return api.registerApp(appId);
    }

    /** Whether WeChat is installed and new enough to pay. */
    public boolean isPaySupported() {
        // Short-circuits: the supported API level is read only when WeChat is installed.
        return api.isWXAppInstalled() && api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    public boolean sendRequest(BaseReq req) {
        return api.sendReq(req);
    }

    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        return api.handleIntent(intent, handler);
    }
}
