/*
 * Task step that calls f1 on the service and, if that returns without throwing, completes its
 * source with true; the task holder is passed on to the superclass constructor.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class r2 extends com.google.android.gms.games.internal.w<com.google.android.gms.games.multiplayer.turnbased.b> {
    r2(TurnBasedMultiplayerClient client, com.google.android.gms.common.api.internal.p1 taskHolder) {
        super(taskHolder);
    }

    @Override
    protected final void c(com.google.android.gms.games.internal.a service, TaskCompletionSource<Boolean> source) throws RemoteException, SecurityException {
        service.f1();
        source.setResult(Boolean.TRUE);
    }
}
