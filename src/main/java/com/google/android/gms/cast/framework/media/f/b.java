/*
 * Ties views in an Activity to media state through bindings of type a, kept in a list per view.
 * The constructor registers with b for d_2 session events and tries to attach to b.f(). j0
 * attaches by subscribing to the session's B() object and handing the session to every binding,
 * while k0 clears the bindings and unsubscribes. Callbacks from that object make l0 call c() on
 * every binding (k calls d() instead), then go on to the optional listener e, and U undoes all of
 * it.
 */
package com.google.android.gms.cast.framework.media.f;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.DrawableRes;

import com.google.android.gms.cast.framework.d_2;
import com.google.android.gms.cast.framework.l_2;
import com.google.android.gms.cast.framework.m_2;
import com.google.android.gms.cast.framework.media.ImageHints;
import com.google.android.gms.cast.framework.n;
import com.google.android.gms.common.internal.s0;
import com.google.android.gms.internal.en;
import com.google.android.gms.internal.fn;
import com.google.android.gms.internal.gn;
import com.google.android.gms.internal.hn;
import com.google.android.gms.internal.kn;
import com.google.android.gms.internal.mn;
import com.google.android.gms.internal.nn;
import com.google.android.gms.internal.pn;
import com.google.android.gms.internal.rn;
import com.google.android.gms.internal.tm;
import com.google.android.gms.internal.tn;
import com.google.android.gms.internal.vm;
import com.google.android.gms.internal.vn;
import com.google.android.gms.internal.wn;
import com.google.android.gms.internal.xm;
import com.google.android.gms.internal.xn;
import com.google.android.gms.internal.yn;
import com.google.android.gms.internal.zm;
import com.google.android.gms.internal.zn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class b
    implements n<d_2>, com.google.android.gms.cast.framework.media.d_2.a {
  /**
   * Supplies the string resources and is handed to the image, connecting and tm bindings.
   */
  private final Activity a_4;
  /**
   * Obtained once from c_2.i(activity).h(); registered on in the constructor and unregistered in
   * U.
   */
  private final m_2 b;
  /**
   * A view can carry several bindings, kept in bind order.
   */
  private final Map<View, List<a>> c = new HashMap<>();
  /**
   * Only position bindings made with showRemainingTime set; package-private so c_2 can reach them.
   */
  final Set<xn> d = new HashSet<>();
  /**
   * Optional listener set by g0; it hears each callback after the bindings refresh.
   */
  private com.google.android.gms.cast.framework.media.d_2.a e;
  /**
   * Non-null exactly while attached, which is what W reports.
   */
  private com.google.android.gms.cast.framework.media.d_2 f;

  public b(Activity activity) {
    this.a_4 = activity;
    b = com.google.android.gms.cast.framework.c_2.i(activity).h();
    b.c(this, d_2.class);
    j0(b.f());
  }

  /**
   * Creates the view's list on first use. When already attached, the new binding gets the session
   * at once and all bindings refresh; otherwise it waits for j0.
   */
  private final void i0(View view, a binding) {
    List<a> bindings = c.get(view);
    if (bindings == null) {
      bindings = new ArrayList<>();
      c.put(view, bindings);
    }
    bindings.add(binding);

    // Attach the remote media client in case we already have an active session.
    if (W()) {
      binding.e(b.f());
      l0();
    }
  }

  /**
   * Acts only when detached, the session is a d_2 and its e() is true. If B() is null nothing
   * changes; otherwise this registers with f, gives the session to every binding, then refreshes
   * them.
   */
  private final void j0(l_2 session) {
    if (!W()
        && session instanceof d_2
        && session.e()) {
      d_2 castSession = (d_2) session;
      f = castSession.B();
      if (f != null) {
        f.b(this);

        for (List<a> bindings : c.values()) {
          for (a binding : bindings) {
            binding.e(castSession);
          }
        }
        l0();
      }
    }
  }

  /**
   * No-op when detached; otherwise calls f() on every binding, then unregisters and nulls f so j0
   * may attach again.
   */
  private final void k0() {
    if (!W()) {
      return;
    }
    for (List<a> bindings : c.values()) {
      for (a binding : bindings) {
        binding.f();
      }
    }
    f.U(this);
    f = null;
  }

  private final void l0() {
    for (List<a> bindings : c.values()) {
      for (a binding : bindings) {
        binding.c();
      }
    }
  }

  /**
   * The c_2 passed to nn forwards the seek bar events it receives to the position bindings in d.
   */
  public void A(SeekBar seekBar, long progressUpdateIntervalMs) {
    s0.l("Must be called from the main thread.");
    c_2 seekBarTracker = new c_2(this);
    i0(
        seekBar, new nn(seekBar, progressUpdateIntervalMs, seekBarTracker));
  }

  /**
   * Wraps the one string in a single-element list and delegates to C; D does the same for E.
   */
  public void B(TextView textView, String loadingText) {
    s0.l("Must be called from the main thread.");
    C(textView, Collections.singletonList(loadingText));
  }

  public void C(TextView textView, List<String> defaultTextList) {
    s0.l("Must be called from the main thread.");
    i0(textView, new gn(textView, defaultTextList));
  }

  public void D(TextView textView, String defaultText) {
    s0.l("Must be called from the main thread.");
    E(textView, Collections.singletonList(defaultText));
  }

  public void E(TextView textView, List<String> defaultTextList) {
    s0.l("Must be called from the main thread.");
    i0(textView, new fn(textView, defaultTextList));
  }

  public void F(TextView textView) {
    s0.l("Must be called from the main thread.");
    i0(textView, new vn(textView));
  }

  /**
   * Uses the cast_invalid_stream_duration_text string and no extra view; H is the same but passes
   * a view through.
   */
  public void G(TextView textView) {
    s0.l("Must be called from the main thread.");
    i0(
        textView,
        new wn(
            textView, a_4.getString(g.h.a.a.a.i_2.cast_invalid_stream_duration_text), null));
  }

  public void H(TextView textView, View view) {
    s0.l("Must be called from the main thread.");
    i0(
        textView,
        new wn(
            textView,
            a_4.getString(g.h.a.a.a.i_2.cast_invalid_stream_duration_text),
            view));
  }

  /**
   * I, x and z all default the update interval to 1000 ms.
   */
  public void I(TextView textView, boolean showRemainingTime) {
    J(textView, showRemainingTime, 1000);
  }

  /**
   * Every such binding is attached to its view, but only those with showRemainingTime true join d
   * and react to seek bar touches.
   */
  public void J(TextView textView, boolean showRemainingTime,
      long progressUpdateIntervalMs) {
    s0.l("Must be called from the main thread.");
    xn binding =
        new xn(textView, progressUpdateIntervalMs,
            a_4.getString(g.h.a.a.a.i_2.cast_invalid_stream_position_text));
    if (showRemainingTime) {
      d.add(binding);
    }
    i0(textView, binding);
  }

  public void K(View view) {
    s0.l("Must be called from the main thread.");
    i0(view, new tm(view, a_4));
  }

  /**
   * Passes the interval as given, so a negative value comes through unchanged; O relies on that.
   */
  public void L(View view, long seekIntervalMs) {
    s0.l("Must be called from the main thread.");
    i0(view, new pn(view, seekIntervalMs));
  }

  public void M(View connectingView) {
    s0.l("Must be called from the main thread.");
    i0(connectingView, new zm(connectingView, a_4));
  }

  public void N(View view) {
    s0.l("Must be called from the main thread.");
    i0(view, new en(view));
  }

  /**
   * Negates the interval, so 30000 becomes -30000 for the pn binding made by L.
   */
  public void O(View view, long seekIntervalMs) {
    s0.l("Must be called from the main thread.");
    L(view, -seekIntervalMs);
  }

  public void P(View view, int idleReason) {
    s0.l("Must be called from the main thread.");
    i0(view, new rn(view, idleReason));
  }

  public void Q(View view, int bindEvent) {
    s0.l("Must be called from the main thread.");
    i0(view, new tn(view, bindEvent));
  }

  public void R(View view, a holder) {
    s0.l("Must be called from the main thread.");
    i0(view, holder);
  }

  public void S(View view, int index) {
    s0.l("Must be called from the main thread.");
    i0(view, new zn(view, index));
  }

  public void T(View view, int color) {
    s0.l("Must be called from the main thread.");
    i0(view, new yn(view, color));
  }

  /**
   * k0 runs first while f is still set; then the map is emptied, session events stop and the
   * listener is dropped.
   */
  public void U() {
    s0.l("Must be called from the main thread.");
    k0();
    c.clear();
    b.j(this, d_2.class);
    e = null;
  }

  public com.google.android.gms.cast.framework.media.d_2 V() {
    s0.l("Must be called from the main thread.");
    return f;
  }

  public boolean W() {
    s0.l("Must be called from the main thread.");
    return f != null;
  }

  /**
   * Each of h, n and i detaches through k0.
   */
  @Override
  public void h(d_2 castSession, int error) {
    k0();
  }

  /**
   * o, g, j and f need no action.
   */
  @Override
  public void o(d_2 castSession) {}

  @Override
  public void n(d_2 castSession, int error) {
    k0();
  }

  /**
   * a, b, c, d and e each refresh every binding first, then forward to the listener if one is set.
   */
  @Override
  public void a() {
    l0();
    if (e != null) {
      e.a();
    }
  }

  /**
   * m and l both try to attach through j0, which ignores the session if already attached.
   */
  @Override
  public void m(d_2 castSession, boolean wasSuspended) {
    j0(castSession);
  }

  @Override
  public void b() {
    l0();
    if (e != null) {
      e.b();
    }
  }

  @Override
  public void g(d_2 castSession, String sessionId) {}

  @Override
  public void c() {
    l0();
    if (e != null) {
      e.c();
    }
  }

  @Override
  public void i(d_2 castSession, int error) {
    k0();
  }

  @Override
  public void d() {
    l0();
    if (e != null) {
      e.d();
    }
  }

  @Override
  public void l(d_2 castSession, String sessionId) {
    j0(castSession);
  }

  @Override
  public void e() {
    l0();
    if (e != null) {
      e.e();
    }
  }

  @Override
  public void j(d_2 castSession) {}

  @Override
  public void f(d_2 castSession, int error) {}

  public void g0(com.google.android.gms.cast.framework.media.d_2.a mediaListener) {
    s0.l("Must be called from the main thread.");
    this.e = mediaListener;
  }

  /**
   * Unlike the other callbacks, calls d() rather than c() on the bindings before forwarding.
   */
  @Override
  public void k() {
    for (List<a> bindings : c.values()) {
      for (a binding : bindings) {
        binding.d();
      }
    }
    if (e != null) {
      e.k();
    }
  }

  /**
   * Builds ImageHints from the type with zeros for the other two values; resId is passed with no
   * fallback view.
   */
  @Deprecated
  public void p(ImageView imageView, int imageType,
      @DrawableRes int resId) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new xm(imageView, a_4,
        new ImageHints(imageType, 0, 0), resId, null));
  }

  /**
   * Like p, but passes 0 for the resource and uses the fallback view instead.
   */
  @Deprecated
  public void q(ImageView imageView, int imageType,
      View fallbackView) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new xm(imageView, a_4,
        new ImageHints(imageType, 0, 0), 0, fallbackView));
  }

  /**
   * r and s are p and q with caller-supplied hints.
   */
  public void r(ImageView imageView, @NonNull ImageHints imageHints,
      @DrawableRes int resId) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new xm(imageView, a_4, imageHints, resId, null));
  }

  public void s(ImageView imageView, @NonNull ImageHints imageHints,
      View fallbackView) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new xm(imageView, a_4, imageHints, 0, fallbackView));
  }

  /**
   * Same hint construction as p but with a vm binding; u takes the hints directly.
   */
  @Deprecated
  public void t(ImageView imageView, int imageType,
      @DrawableRes int resId) {
    s0.l("Must be called from the main thread.");
    i0(
        imageView, new vm(imageView, a_4, new ImageHints(imageType, 0, 0),
            resId));
  }

  public void u(ImageView imageView, @NonNull ImageHints imageHints,
      @DrawableRes int resId) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new vm(imageView, a_4, imageHints, resId));
  }

  public void v(ImageView imageView) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new hn(imageView, a_4));
  }

  public void w(@NonNull ImageView imageView,
      @NonNull Drawable placeholderDrawable,
      @NonNull Drawable permanentDrawable,
      Drawable emptyDrawable,
      View fallbackView, boolean allowDownscaling) {
    s0.l("Must be called from the main thread.");
    i0(imageView, new kn(imageView, a_4, placeholderDrawable,
        permanentDrawable, emptyDrawable, fallbackView, allowDownscaling));
  }

  public void x(ProgressBar progressBar) {
    y(progressBar, 1000);
  }

  public void y(ProgressBar progressBar,
      long progressUpdateIntervalMs) {
    s0.l("Must be called from the main thread.");
    i0(progressBar, new mn(progressBar, progressUpdateIntervalMs));
  }

  public void z(SeekBar seekBar) {
    A(seekBar, 1000);
  }
}
