/*
 * Completes its source with the Integer returned by the service's u1 call; nothing is stored, so
 * every instance behaves the same.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class t1 extends com.google.android.gms.games.internal.b.e_2<Integer> {
    t1(SnapshotsClient snapshotsClient) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Integer> source) throws RemoteException {
        source.setResult(service.u1());
    }
}
