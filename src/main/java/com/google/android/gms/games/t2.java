/*
 * Calls the service's P2 with the match id given at construction and the fixed value 1, then
 * completes the Void task with null to signal success.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class t2 extends com.google.android.gms.games.internal.b.e_2<Void> {

    private String a;

    t2(TurnBasedMultiplayerClient client, String matchId) {
        this.a = matchId;
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Void> source) throws RemoteException {
        service.P2(this.a, 1);
        source.setResult(null);
    }
}
