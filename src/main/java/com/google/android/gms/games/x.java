/*
 * Exposes video capture operations as tasks. A and x schedule call objects z2 and y2 through n. w,
 * y and z instead start a pending result from e_2.z and turn it into a task with l_2.a and one of
 * the static converters p, o or n. B registers the callback through a listener holder keyed by
 * x.a's simple name, and C unregisters with a key built from that same name, so the two must stay
 * in step for removal to find the registration.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.games.video.VideoCapabilities;

/**
 * Client for video capture: capabilities, capture state, capture intents and capture callbacks.
 */
public class x extends com.google.android.gms.games.internal.b.t3 {


  public interface a extends com.google.android.gms.games.video.b.c_2 {

    @Override
    void F(int captureState);
  }

  x(@androidx.annotation.i0 Activity activity, @androidx.annotation.i0 e_2.a options) {
    super(activity, options);
  }

  x(@androidx.annotation.i0 Context context, @androidx.annotation.i0 e_2.a options) {
    super(context, options);
  }

  public static final int j = 1;

  public static final int k = 2;

  public static final int l = 3;

  public static final int m = 4;

  /**
   * Converter handed to l_2.a by z; its type arguments pair video.b.a results with Boolean.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.video.b.a, Boolean> n =
      new c3();

  /**
   * Converter used by y, pairing video.b.d_2 results with video.a.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.video.b.d_2, com.google.android.gms.games.video.a>
      o = new e3();

  /**
   * Converter used by w, pairing video.b.b_2 results with VideoCapabilities.
   */
  private static final com.google.android.gms.common.internal.q0<com.google.android.gms.games.video.b.b_2, VideoCapabilities>
      p = new f3();

  public com.google.android.gms.tasks.f_2<Boolean> A() {
    return n(new z2(this));
  }

  /** Registers the callback through a listener holder keyed by the callback type's simple name. */
  public com.google.android.gms.tasks.f_2<Void> B(
      @androidx.annotation.i0 final x.a callback
      ) {
    com.google.android.gms.common.api.internal.n1 holder = g(callback, x.a.class.getSimpleName());
    // The same holder is passed twice to a3, b3 receives only what holder.d() returns, and m takes
    // both call objects together.
    return m(new a3(this, holder, holder), new b3(this, holder.d()));
  }

  /** Unregisters the callback by the listener key made from the callback type's simple name. */
  public com.google.android.gms.tasks.f_2<Boolean> C(
      @androidx.annotation.i0 final x.a callback
      ) {
    return l(com.google.android.gms.common.api.internal.r1.d(callback, x.a.class.getSimpleName()));
  }

  /** Retrieves the video capabilities. */
  public com.google.android.gms.tasks.f_2<VideoCapabilities> w() {
    return com.google.android.gms.games.internal.l_2.a(e_2.z.f(r()), p);
  }

  public com.google.android.gms.tasks.f_2<Intent> x() {
    return n(new y2(this));
  }

  public com.google.android.gms.tasks.f_2<com.google.android.gms.games.video.a> y() {
    return com.google.android.gms.games.internal.l_2.a(e_2.z.e(r()), o);

  }

  /**
   * captureMode goes to e_2.z.d unchanged; no range check happens here.
   */
  public com.google.android.gms.tasks.f_2<Boolean> z(int captureMode) {
    return com.google.android.gms.games.internal.l_2.a(e_2.z.d(r(), captureMode), n);
  }
}
