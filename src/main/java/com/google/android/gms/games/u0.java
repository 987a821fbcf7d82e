/*
 * Completes its source with the String returned by the service's W1 call, always passing true; u.y
 * creates a fresh step each time through n.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class u0 extends com.google.android.gms.games.internal.b.e_2<String> {
    u0(u playersClient) {
        super();
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<String> source) throws RemoteException {
        source.setResult(service.W1(true));
    }
}
