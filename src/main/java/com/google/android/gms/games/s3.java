/*
 * Completes its source with the string from the service's c0 call; a RemoteException propagates
 * and no result is set.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class s3 extends com.google.android.gms.games.internal.b.e_2<String> {
    s3(h_2 client) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<String> source) throws RemoteException {
        source.setResult(service.c0());
    }
}
