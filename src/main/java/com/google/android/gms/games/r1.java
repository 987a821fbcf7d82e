/*
 * Continuation that ignores the finished task's result and returns whatever w.l yields for the
 * listener taken from the holder given at construction; w.D chains it after the h1 step.
 */
package com.google.android.gms.games;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

final class r1 implements Continuation {

    private w b;

    private com.google.android.gms.common.api.internal.n1 a;

    r1(w client, com.google.android.gms.common.api.internal.n1 listenerHolder) {
        this.b = client;
        this.a = listenerHolder;
    }

    @Override
    public final Object then(@NonNull Task task) throws Exception {
        return this.b.l(this.a.d());
    }
}
