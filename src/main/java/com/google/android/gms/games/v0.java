/*
 * Completes its source with the Player returned by the service's U0 call; u.x creates a fresh
 * instance for each call through n.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class v0 extends com.google.android.gms.games.internal.b.e_2<Player> {
    v0(u playersClient) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Player> source) throws RemoteException {
        source.setResult(service.U0());
    }
}
