/*
 * Client for multiplayer listeners and for loading buffers of multiplayer.a items. Each public
 * method builds a request and passes it to an inherited helper (l, n or m), which returns a Task.
 * Loads go through e_2.p.b with r() and are converted by the shared converter j. Listener
 * registration wraps the listener in a holder, and the same tag string is used for both
 * registration and removal.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class m_2 extends com.google.android.gms.games.internal.b.t3
{
  /**
   * A static converter from a c_2.a load result to a multiplayer.a buffer, shared by every
   * instance and used only by y.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.multiplayer.c_2.a, com.google.android.gms.games.multiplayer.a> j = new b0();

  m_2(@NonNull Activity activity, @NonNull e_2.a options)
  {
    super(activity, options);
  }

  m_2(@NonNull Context context, @NonNull e_2.a options)
  {
    super(context, options);
  }

  public Task<Boolean> A(@NonNull com.google.android.gms.games.multiplayer.b listener)
  {
    // Removal is keyed on what r1.d builds from the listener and its class's simple name.
    return l(com.google.android.gms.common.api.internal.r1.d(listener, com.google.android.gms.games.multiplayer.b.class.getSimpleName()));
  }

  public Task<Intent> w()
  {
    return n(new z3(this));
  }

  public Task<b<com.google.android.gms.games.multiplayer.a>> x()
  {
    // Delegates with mode 0.
    return y(0);
  }

  public Task<b<com.google.android.gms.games.multiplayer.a>> y(int mode)
  {
    return com.google.android.gms.games.internal.l_2.h(e_2.p.b(r(), mode), j);
  }

  public Task<Void> z(@NonNull com.google.android.gms.games.multiplayer.b listener)
  {
    com.google.android.gms.common.api.internal.n1 holder = g(listener, com.google.android.gms.games.multiplayer.b.class.getSimpleName());

    // a4 gets the holder for both of its holder arguments. b4 gets holder.d(), so registration and
    // its undo are built from the same holder.
    return m(new a4(this, holder, holder), new b4(this, holder.d()));
  }
}
