/*
 * Sends a message through the service's d0 call with the listener holder, the message bytes, the
 * room id and the recipient id, and turns the returned token into the task result.
 */
package com.google.android.gms.games;

import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

final class s1 extends com.google.android.gms.games.internal.b.e_2<Integer> {

    /**
     * Null when w.E is called without a listener.
     */
    private com.google.android.gms.common.api.internal.n1 a;

    private byte[] b;

    private String c;

    private String d;

    s1(w client, com.google.android.gms.common.api.internal.n1 listenerHolder, byte[] messageData, String roomId, String recipientParticipantId) {
        this.a = listenerHolder;
        this.b = messageData;
        this.c = roomId;
        this.d = recipientParticipantId;
    }

    @Override
    protected final void e(com.google.android.gms.games.internal.a service, TaskCompletionSource<Integer> source) throws RemoteException {
        Integer sendReliableMessage = service.d0(this.a, this.b, this.c, this.d);
        // A result of -1 is reported as a failed send
        if (sendReliableMessage.intValue() == -1) {
            // The failure carries the status built by i_2.b from 26601 and wrapped by b0.a, so
            // callers see an exception rather than a token of -1.
            source.setException(com.google.android.gms.common.internal.b0.a(i_2.b(26601)));
        } else {
            source.setResult(sendReliableMessage);
        }
    }
}
