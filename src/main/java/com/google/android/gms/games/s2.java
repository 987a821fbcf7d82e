/*
 * Passes the minimum and maximum player counts and the automatch flag stored at construction to
 * the service's G1 call, and completes the task with the Intent it returns.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class s2 extends com.google.android.gms.games.internal.b.e_2<Intent> {

    private int a;

    private int b;

    private boolean c;

    s2(TurnBasedMultiplayerClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        this.a = minPlayers;
        this.b = maxPlayers;
        this.c = allowAutomatch;
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Intent> source) throws RemoteException {
        source.setResult(service.G1(this.a, this.b, this.c));
    }
}
