/*
 * Completes its source with the Game returned by the service's W0 call; a RemoteException
 * propagates and leaves the source unset.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class w3 extends com.google.android.gms.games.internal.b.e_2<Game> {
    w3(k_2 client) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Game> source) throws RemoteException {
        source.setResult(service.W0());
    }
}
