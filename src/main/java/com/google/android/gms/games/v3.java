/*
 * Completes its source with the Integer from the service's m1 call; the step holds no state, so
 * any instance sends the same request.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class v3 extends com.google.android.gms.games.internal.b.e_2<Integer> {
    v3(h_2 client) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Integer> source) throws RemoteException {
        source.setResult(service.m1());
    }
}
