/*
 * Wraps the stored Player in a new PlayerEntity before passing it to the service's g0, then
 * completes the task with the Intent that call returns.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class w0 extends com.google.android.gms.games.internal.b.e_2<Intent> {

    private Player a;

    w0(u playersClient, Player player) {
        this.a = player;
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Intent> source) throws RemoteException {
        source.setResult(service.g0(new PlayerEntity(this.a)));
    }
}
