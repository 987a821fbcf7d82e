/*
 * Calls the service's B2 with the match id stored at construction, then completes the Void task
 * with null; unlike t2 and u2, it passes no second argument.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class w2 extends com.google.android.gms.games.internal.b.e_2<Void> {

    private String a;

    w2(TurnBasedMultiplayerClient client, String matchId) {
        this.a = matchId;
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Void> source) throws RemoteException {
        service.B2(this.a);
        source.setResult(null);
    }
}
