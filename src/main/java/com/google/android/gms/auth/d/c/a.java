package com.google.android.gms.auth.d.c;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.internal.wj;

/**
 * Constants and client factory methods for SMS retrieval.
 */
public final class a {
    /**
     * Intent action for a retrieved SMS message.
     */
    public static final String a =
            "com.google.android.gms.auth.api.phone.SMS_RETRIEVED";
    /**
     * Intent extra holding the SMS message text.
     */
    public static final String b =
            "com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE";
    /**
     * Intent extra holding the request status.
     */
    public static final String c =
            "com.google.android.gms.auth.api.phone.EXTRA_STATUS";

    private a() {
    }

    /**
     * Both factories return the same wj client type; this overload binds it to an Activity rather
     * than a plain Context.
     */
    public static c_2 a(@NonNull Activity activity) {
        return new wj(activity);
    }

    /**
     * Builds the wj client from any Context, for use where no Activity is at hand.
     */
    public static c_2 b(@NonNull Context context) {
        return new wj(context);
    }
}
