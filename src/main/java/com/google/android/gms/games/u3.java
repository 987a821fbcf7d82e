/*
 * Completes its source with the Bundle returned by the service's R0 call; the step holds no state.
 */
package com.google.android.gms.games;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class u3 extends com.google.android.gms.games.internal.b.e_2<Bundle> {
    u3(h_2 client) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Bundle> source) throws RemoteException {
        source.setResult(service.R0());
    }
}
