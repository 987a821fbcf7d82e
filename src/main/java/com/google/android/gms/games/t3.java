/*
 * Completes its source with the Intent returned by the service's k1 call; the step holds no state,
 * so instances are interchangeable.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class t3 extends com.google.android.gms.games.internal.b.e_2<Intent> {
    t3(h_2 client) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Intent> source) throws RemoteException {
        source.setResult(service.k1());
    }
}
