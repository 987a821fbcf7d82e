/*
 * Calls the service's N2 with the stored match id and the fixed value 1, then completes the Void
 * task with null; a RemoteException skips the result.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class u2 extends com.google.android.gms.games.internal.b.e_2<Void> {

    private String a;

    u2(TurnBasedMultiplayerClient client, String matchId) {
        this.a = matchId;
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Void> source) throws RemoteException {
        service.N2(this.a, 1);
        source.setResult(null);
    }
}
