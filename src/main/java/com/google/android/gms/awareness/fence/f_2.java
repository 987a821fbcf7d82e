/*
 * Nested builder a collects zzbiu entries in a list. Each adder checks its arguments through s0
 * before appending and returns this for chaining. b() then wraps the collected list in a zzbik.
 */
package com.google.android.gms.awareness.fence;

import android.app.PendingIntent;

import com.google.android.gms.common.internal.s0;
import com.google.android.gms.internal.zzbhz;
import com.google.android.gms.internal.zzbik;
import com.google.android.gms.internal.zzbiu;

import java.util.ArrayList;

/**
 * Request to add or remove fences.
 */
public interface f_2 {
    /**
     * Collects fence add/remove entries and builds the request.
     */
    class a {
        /**
         * Entries keep call order, and duplicate keys or intents are kept as separate entries,
         * since add only appends.
         */
        private final ArrayList<zzbiu> a = new ArrayList<>();

        public a a(String key, AwarenessFence fence,
                   PendingIntent pendingIntent) {
            s0.m(key);
            s0.c(fence);
            s0.c(pendingIntent);
            // Add entries always carry 0L as their second argument.
            this.a.add(zzbiu.ca(key, 0L, (zzbhz) fence, pendingIntent));
            return this;
        }

        public a c(PendingIntent pendingIntent) {
            s0.c(pendingIntent);
            this.a.add(zzbiu.ba(pendingIntent));
            return this;
        }

        public a d(String key) {
            s0.m(key);
            this.a.add(zzbiu.da(key));
            return this;
        }

        public f_2 b() {
            return new zzbik(this.a);
        }
    }
}
