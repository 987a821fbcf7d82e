/*
 * Client for real-time rooms. z, A and B build Intents by running task steps through n. C and w
 * take a listener holder from g for the room's n() value and give m two steps built from it, while
 * D chains h1, r1 and o1 in that order. E to H and x, y each send one step built from their
 * arguments through u.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.tasks.Task;

import java.util.List;

public class w extends com.google.android.gms.games.internal.b.t3 {

    /**
     * Callback type taken by E, which wraps it with common.api.internal.r1.c on the main looper
     * before handing it to s1.
     */
    public interface a extends com.google.android.gms.games.multiplayer.realtime.c_2.a {
        @Override
        void a(int statusCode, int tokenId, String recipientParticipantId);
    }

    w(@NonNull Activity activity, @NonNull e_2.a options) {
        super(activity, options);
    }

    w(@NonNull Context context, @NonNull e_2.a options) {
        super(context, options);
    }

    /**
     * Forwards to A with autoMatch true; both counts are annotated to be at least 1, but nothing
     * here checks that at run time.
     */
    public Task<Intent> z(@IntRange(from = 1L) int minOpponents, @IntRange(from = 1L) int maxOpponents) {
        return A(minOpponents, maxOpponents, true);
    }

    public Task<Intent> A(@IntRange(from = 1L) int minOpponents, @IntRange(from = 1L) int maxOpponents, boolean autoMatch) {
        return n(new j1(this, minOpponents, maxOpponents, autoMatch));
    }

    /**
     * minParticipantsToStart may be 0 according to its annotation, unlike the opponent counts
     * above.
     */
    public Task<Intent> B(@NonNull Room room, @IntRange(from = 0L) int minParticipantsToStart) {
        return n(new a1(this, room, minParticipantsToStart));
    }

    /**
     * The holder from g is named after the simple name of realtime.o; m1 receives it twice along
     * with the room, and n1 receives only its d() value, so both steps given to m come from the
     * same holder.
     */
    public Task<Void> C(@NonNull com.google.android.gms.games.multiplayer.realtime.d_2 room) {
        com.google.android.gms.common.api.internal.n1 realTimeListenerHolder = g(room.n(), com.google.android.gms.games.multiplayer.realtime.o.class.getSimpleName());
        return m(new m1(this, realTimeListenerHolder, realTimeListenerHolder, room), new n1(this, realTimeListenerHolder.d()));
    }

    public Task<Void> D(@NonNull com.google.android.gms.games.multiplayer.realtime.d_2 room, @NonNull String invitationId) {
        com.google.android.gms.common.api.internal.n1 realTimeListenerHolder = g(room.n(), com.google.android.gms.games.multiplayer.realtime.o.class.getSimpleName());
        // Order matters: h1 first runs with the invitation id, then r1 maps the holder's d() value
        // through w.l, and finally o1 gets the holder, the invitation id and the room.
        return n(new h1(this, invitationId)).l(new r1(this, realTimeListenerHolder)).l(new o1(this, realTimeListenerHolder, invitationId, room));
    }

    public Task<Integer> E(@NonNull byte[] messageData, @NonNull String roomId, @NonNull String recipientParticipantId, @Nullable w.a listener) {
        // A null listener gives a null holder, which s1 passes to the service's d0 unchanged;
        // otherwise the listener is bound to the main looper under the simple name of w.a.
        com.google.android.gms.common.api.internal.n1 realTimeListenerHolder = listener != null ? com.google.android.gms.common.api.internal.r1.c(listener, Looper.getMainLooper(), w.a.class.getSimpleName()) : null;
        return u(new s1(this, realTimeListenerHolder, messageData, roomId, recipientParticipantId));
    }

    public Task<Void> F(@NonNull byte[] messageData, @NonNull String roomId, @NonNull String recipientParticipantId) {
        return u(new c1(this, messageData, roomId, recipientParticipantId));
    }

    /**
     * Same route as F, but with a list of recipients; d1 takes the list before the bytes and the
     * room id.
     */
    public Task<Void> G(@NonNull byte[] messageData, @NonNull String roomId, @NonNull List<String> recipientParticipantIds) {
        return u(new d1(this, recipientParticipantIds, messageData, roomId));
    }

    /**
     * No recipient is given here, so e1 gets only the bytes and the room id.
     */
    public Task<Void> H(@NonNull byte[] messageData, @NonNull String roomId) {
        return u(new e1(this, messageData, roomId));
    }

    /**
     * Mirrors C, with k1 and l1 in place of m1 and n1 and the same holder shared between both
     * steps.
     */
    public Task<Void> w(@NonNull com.google.android.gms.games.multiplayer.realtime.d_2 room) {
        com.google.android.gms.common.api.internal.n1 realTimeListenerHolder = g(room.n(), com.google.android.gms.games.multiplayer.realtime.o.class.getSimpleName());
        return m(new k1(this, realTimeListenerHolder, realTimeListenerHolder, room), new l1(this, realTimeListenerHolder.d()));
    }

    public Task<Void> x(@NonNull String matchId) {
        return u(new f1(this, matchId));
    }

    public Task<Void> y(@NonNull String matchId) {
        return u(new g1(this, matchId));
    }
}
