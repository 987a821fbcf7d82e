/*
 * Logs every error code and, only for AUTH_EXPIRED, asks the shared MomentManager to fetch a
 * vendor token; all other codes are just logged.
 */
package io.rongcloud.moment.lib.net;

import io.rong.common.RLog;

import io.rongcloud.moment.lib.MomentManager;

public class MomentErrorInterceptor {
    private static final String TAG = MomentErrorInterceptor.class.getSimpleName();


    public MomentErrorInterceptor() {
    }

    public void intercept(MomentErrorCode errorCode) {

        RLog.e(TAG, "intercept " + errorCode);

        switch (errorCode) {
            case AUTH_EXPIRED:
                // intercept returns void, so the fetch's outcome never reaches this method's
                // caller.
                MomentManager.getInstance().fetchVendorToken(null);
                break;
            default:
                break;
        }
    }
}
