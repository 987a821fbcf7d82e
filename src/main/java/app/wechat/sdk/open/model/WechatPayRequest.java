package app.wechat.sdk.open.model;

import com.tencent.mm.opensdk.modelpay.PayReq;

/** A WeChat pay order (app id, partner, prepay id, nonce, time stamp, package, sign) to hand to WeChat. */
public class WechatPayRequest extends PayReq {
}
