/*
 * Abstract client base that builds a single static API descriptor named "SmsRetriever.API" from j
 * and an e_2 factory k. Both constructors hand that descriptor to the g_2 superclass, together
 * with null options and a new v2 instance. Subclasses supply a().
 */
package com.google.android.gms.auth.d.c;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.common.api.g_2;
import com.google.android.gms.common.api.internal.v2;
import com.google.android.gms.internal.vj;
import com.google.android.gms.tasks.f_2;

/**
 * Client for the SMS retriever API.
 */
public abstract class c_2
        extends g_2<com.google.android.gms.common.api.a.a_2.d_2> implements b {

    private static final com.google.android.gms.common.api.a.g_2<vj> j =
            new com.google.android.gms.common.api.a.g_2<>();
    private static final com.google.android.gms.common.api.a.b<vj, com.google.android.gms.common.api.a.a_2.d_2>
            k = new e_2();
    /**
     * l must stay below j and k because static fields initialize in textual order. If it were
     * moved above them, it would capture null for both.
     */
    private static final com.google.android.gms.common.api.a<com.google.android.gms.common.api.a.a_2.d_2> l =
            new com.google.android.gms.common.api.a<>("SmsRetriever.API", c_2.k, c_2.j);

    public c_2(@NonNull Activity activity) {
        super(activity, l, null, new v2());
    }

    public c_2(@NonNull Context context) {
        super(context, l, null, new v2());
    }

    @Override
    public abstract f_2<Void> a();
}
