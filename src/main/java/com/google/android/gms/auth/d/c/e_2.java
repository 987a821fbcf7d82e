/*
 * Factory that c_2 stores as k and passes into its API descriptor. On each request, it builds a vj
 * from the supplied context, looper, client settings and the two connection callbacks.
 */
package com.google.android.gms.auth.d.c;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.h_2;
import com.google.android.gms.common.internal.p1;
import com.google.android.gms.internal.vj;

/**
 * Creates the {@link vj} client for the SMS retriever API.
 */
final class e_2 extends com.google.android.gms.common.api.a.b {

    @Override
    public final com.google.android.gms.common.api.a.f_2 c(Context context, Looper looper,
                                                           p1 clientSettings,
                                                           Object apiOptions,
                                                           h_2.b connectionCallbacks,
                                                           h_2.c_2 connectionFailedListener) {
        // A new vj is created per call, and the settings and callbacks are passed in unchanged
        // order.
        return new vj(
                context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
