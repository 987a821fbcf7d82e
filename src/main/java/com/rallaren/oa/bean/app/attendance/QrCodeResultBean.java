/*
 * Carries a reply of ret, retyy and enpass. The enpass value is stored as set and URL-decoded as
 * UTF-8 each time it is read. The other two fields are returned as stored.
 */
package com.rallaren.oa.bean.app.attendance;

import com.rallaren.oa.utils.LogUtils;

import java.net.URLDecoder;

public class QrCodeResultBean {
    private String ret;
    private String retyy;
    private String enpass;

    public QrCodeResultBean() {
    }

    /**
     * Uses URLDecoder, so "a%20b" becomes "a b" and "x+y" becomes "x y". A malformed escape such
     * as a lone "%", or a null enpass, throws inside decode. That exception is caught, logged at
     * debug level and turned into "".
     */
    public String getEnpass() {
        try {
            return URLDecoder.decode(enpass, "UTF-8");
        } catch (Exception e) {
            LogUtils.debug(e.toString());
        }
        return "";
    }

    public String getRet() {
        return ret;
    }

    public String getRetyy() {
        return retyy;
    }

    public void setEnpass(String enpass) {
        this.enpass = enpass;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public void setRetyy(String retyy) {
        this.retyy = retyy;
    }

    public QrCodeResultBean(String ret, String retyy, String enpass) {
        super();
        this.ret = ret;
        this.retyy = retyy;
        this.enpass = enpass;
    }
}
