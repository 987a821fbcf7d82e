package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

public class n extends com.google.android.gms.games.internal.b.t3
{
  /**
   * Turns a j_2.a result into a y.b buffer. It is used only by C.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.y.j_2.a, com.google.android.gms.games.y.b> j = new m0();
  /**
   * An n0 that returns the first y.a of a j_2.a result in frozen form, or null. It is used by B
   * together with l.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.y.j_2.a, com.google.android.gms.games.y.a> k = new n0();
  /**
   * An o0 that releases the buffer inside a j_2.a result. B hands it to l_2.b alongside k.
   */
  private static final com.google.android.gms.games.internal.t<com.google.android.gms.games.y.j_2.a> l = new o0();

  /**
   * Turns a j_2.b result into a y.e_2 buffer. It is used only by A.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.y.j_2.b, com.google.android.gms.games.y.e_2> m = new d0();
  /**
   * A status predicate. K and L pass it to l_2.c together with o.
   */
  private static final com.google.android.gms.games.internal.u n = new e0();
  /**
   * Turns a j_2.d_2 result into a y.k_2 value for K and L.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.y.j_2.d_2, com.google.android.gms.games.y.k_2> o = new f0();

  /**
   * Turns a j_2.c_2 result into an n.a pair. It is shared by all five paging loads, D to H.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.y.j_2.c_2, n.a> p = new g0();

  n(@NonNull Activity activity, @NonNull e_2.a options)
  {
    super(activity, options);
  }

  n(@NonNull Context context, @NonNull e_2.a options)
  {
    super(context, options);
  }

  public Task<b<com.google.android.gms.games.y.e_2>> A(@NonNull String key, int mode, int kind)
  {
    return com.google.android.gms.games.internal.l_2.g(e_2.o.i(r(), key, mode, kind), m);
  }

  public Task<b<com.google.android.gms.games.y.a>> B(@NonNull String key, boolean force)
  {
    return com.google.android.gms.games.internal.l_2.b(e_2.o.g(r(), key, force), k, l);
  }

  public Task<b<com.google.android.gms.games.y.b>> C(boolean force)
  {
    return com.google.android.gms.games.internal.l_2.h(e_2.o.o(r(), force), j);
  }

  public Task<b<n.a>> D(@NonNull com.google.android.gms.games.y.f_2 buffer, @IntRange(from=1L, to=25L) int count, int page)
  {
    // Loads a page starting from an existing buffer rather than a key. count is annotated to the
    // range 1 to 25.
    return com.google.android.gms.games.internal.l_2.h(e_2.o.l(r(), buffer, count, page), p);
  }

  public Task<b<n.a>> E(@NonNull String key, int mode, int kind, @IntRange(from=1L, to=25L) int count)
  {
    return com.google.android.gms.games.internal.l_2.h(e_2.o.h(r(), key, mode, kind, count), p);
  }

  public Task<b<n.a>> F(@NonNull String key, int mode, int kind, @IntRange(from=1L, to=25L) int count, boolean force)
  {
    // Same arguments as E plus force. E and F map to different e_2.o calls (h and c).
    return com.google.android.gms.games.internal.l_2.h(e_2.o.c(r(), key, mode, kind, count, force), p);
  }

  public Task<b<n.a>> G(@NonNull String key, int mode, int kind, @IntRange(from=1L, to=25L) int count)
  {
    return com.google.android.gms.games.internal.l_2.h(e_2.o.k(r(), key, mode, kind, count), p);
  }

  public Task<b<n.a>> H(@NonNull String key, int mode, int kind, @IntRange(from=1L, to=25L) int count, boolean force)
  {
    // Same arguments as G plus force, routed to e_2.o.d instead of e_2.o.k.
    return com.google.android.gms.games.internal.l_2.h(e_2.o.d(r(), key, mode, kind, count, force), p);
  }

  public void I(@NonNull String key, long value)
  {
    // Submits through u without a result Task. The caller cannot tell when the operation finishes
    // or whether it fails.
    u(new k0(this, key, value));
  }

  public void J(@NonNull String key, long value, @NonNull String tag)
  {
    u(new l0(this, key, value, tag));
  }

  public Task<com.google.android.gms.games.y.k_2> K(@NonNull String key, long value)
  {
    // Unlike I, this returns the y.k_2 result. l_2.c first checks the status with n, then converts
    // with o.
    return com.google.android.gms.games.internal.l_2.c(e_2.o.b(r(), key, value), n, o);
  }

  public Task<com.google.android.gms.games.y.k_2> L(@NonNull String key, long value, @NonNull String tag)
  {
    return com.google.android.gms.games.internal.l_2.c(e_2.o.p(r(), key, value, tag), n, o);
  }

  public Task<Intent> w()
  {
    return n(new c0(this));
  }

  public Task<Intent> x(@NonNull String key)
  {
    return n(new h0(this, key));
  }

  public Task<Intent> y(@NonNull String key, int mode)
  {
    return n(new i0(this, key, mode));
  }

  public Task<Intent> z(@NonNull String key, int mode, int kind)
  {
    return n(new j0(this, key, mode, kind));
  }

  /**
   * Result pair of a nullable y.a and a y.f_2 buffer. The loads D to H produce it through p.
   */
  public static class a
          implements com.google.android.gms.common.api.l_2
  {
    private final com.google.android.gms.games.y.a c;
    private final com.google.android.gms.games.y.f_2 d;

    a(@Nullable com.google.android.gms.games.y.a c, @NonNull com.google.android.gms.games.y.f_2 d)
    {
      this.c = c;
      this.d = d;
    }

    @Nullable
    public com.google.android.gms.games.y.a C7()
    {
      return c;
    }

    @NonNull
    public com.google.android.gms.games.y.f_2 o4()
    {
      return d;
    }

    @Override
    public void release()
    {
      com.google.android.gms.common.data.a buffer;
      // The buffer d is released only when non-null. c is never released here.
      if (d != null) {
        buffer = d;
        buffer.release();
      }
    }
  }
}
