/*
 * A PayReq that moves extraData into the SDK's extData when it is serialised.
 */
package app.wechat.sdk.open.model;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelpay.PayReq;

/** A WeChat pay order (app id, partner, prepay id, nonce, time stamp, package, sign) to hand to WeChat. */
public class WechatPayRequest extends PayReq {
    /** Data handed back with the pay result (the SDK's extData). */
    public String extraData;

    @Override
    public void toBundle(Bundle bundle) {
        // Copied just before super writes the bundle, so a value set directly in extData is
        // overwritten, even by null.
        extData = extraData;
        super.toBundle(bundle);
    }
}
