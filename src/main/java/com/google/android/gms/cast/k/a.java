/*
 * Deprecated channel facade: c builds an ao for the api client and namespace and returns what ao.t
 * yields for a new a wrapped around it. Every instance method delegates to that ao. Forms without
 * a namespace use d(), and the typed request methods route through v with a fixed message type.
 * The nested interfaces describe the request result, the creation result and the message listener.
 */
package com.google.android.gms.cast.k;

import com.google.android.gms.common.api.h_2;
import com.google.android.gms.common.api.j_2;
import com.google.android.gms.common.api.o;
import com.google.android.gms.internal.ao;

import org.json.JSONObject;

@Deprecated
public final class a {
  public static final int b = 2150;
  public static final int c = 2151;

  /**
   * Of these, the request methods pass f, g, h, i and j as message types through v.
   */
  public static final int d = 0;
  public static final int e = 1;
  public static final int f = 2;
  public static final int g = 3;
  public static final int h = 4;
  public static final int i = 5;
  public static final int j = 6;

  public static final int k = 0;
  public static final int l = 1;
  public static final int m = 2;

  public static final int n = 0;
  public static final int o = 1;
  public static final int p = 2;
  public static final int q = 3;
  public static final int r = 4;

  private final ao a_4;

  private a(ao channel) {
    this.a_4 = channel;
  }

  /**
   * Throws IllegalArgumentException as declared; the result type a_2 exposes j8, which returns an
   * a.
   */
  public static j_2<a_2> c(h_2 apiClient, String namespace)
      throws IllegalArgumentException {
    ao channel =
        new ao(apiClient, namespace, com.google.android.gms.cast.a.l);
    return channel.t(new a(channel));
  }

  /**
   * Shared path for the typed requests, where the type is one of the constants above.
   */
  private final j_2<b> v(String namespace,
      int messageType, JSONObject jsonMessage) throws IllegalStateException {
    return a_4.u(namespace, messageType, jsonMessage);
  }

  public final void a() {
    a_4.k();
  }

  /**
   * Returns the outer k.b status type, not the nested interface b that j_2<b> refers to inside
   * this class.
   */
  public final synchronized com.google.android.gms.cast.k.b b() throws IllegalStateException {
    return a_4.l();
  }

  public final String d() throws IllegalStateException {
    return a_4.m();
  }

  public final boolean e() {
    return a_4.n();
  }

  public final void f(String namespace, JSONObject jsonMessage)
      throws IllegalStateException {
    a_4.p(namespace, jsonMessage);
  }

  /**
   * Sends to the default namespace from d(); i does the same for h.
   */
  public final void g(JSONObject jsonMessage) throws IllegalStateException {
    f(d(), jsonMessage);
  }

  public final j_2<b> h(String namespace,
      JSONObject jsonMessage) throws IllegalStateException {
    return a_4.q(namespace, jsonMessage);
  }

  public final j_2<b> i(JSONObject jsonMessage)
      throws IllegalStateException {
    return h(d(), jsonMessage);
  }

  /**
   * j to s come in pairs, a namespace form and a d() form, each fixed to one type: g for j and k,
   * i for l and m, j for n and o, f for p and q, h for r and s.
   */
  public final j_2<b> j(String namespace,
      JSONObject jsonMessage) throws IllegalStateException {
    return v(namespace, g, jsonMessage);
  }

  public final j_2<b> k(JSONObject jsonMessage)
      throws IllegalStateException {
    return v(d(), g, jsonMessage);
  }

  public final j_2<b> l(String namespace,
      JSONObject jsonMessage) throws IllegalStateException {
    return v(namespace, i, jsonMessage);
  }

  public final j_2<b> m(JSONObject jsonMessage)
      throws IllegalStateException {
    return v(d(), i, jsonMessage);
  }

  public final j_2<b> n(String namespace,
      JSONObject jsonMessage) throws IllegalStateException {
    return v(namespace, j, jsonMessage);
  }

  public final j_2<b> o(JSONObject jsonMessage)
      throws IllegalStateException {
    return v(d(), j, jsonMessage);
  }

  public final j_2<b> p(String namespace,
      JSONObject jsonMessage) throws IllegalStateException {
    return v(namespace, f, jsonMessage);
  }

  public final j_2<b> q(JSONObject jsonMessage)
      throws IllegalStateException {
    return v(d(), f, jsonMessage);
  }

  public final j_2<b> r(String namespace,
      JSONObject jsonMessage) throws IllegalStateException {
    return v(namespace, h, jsonMessage);
  }

  public final j_2<b> s(JSONObject jsonMessage)
      throws IllegalStateException {
    return v(d(), h, jsonMessage);
  }

  public final void t(c_2 messageListener) {
    a_4.r(messageListener);
  }

  public final void u(String namespace) {
    a_4.b(namespace);
  }

  @Deprecated
  public interface b extends o {
    String N();

    JSONObject M5();

    long getRequestId();
  }

  @Deprecated
  public interface a_2 extends o {
    a j8();
  }

  @Deprecated
  public interface c_2 {
    void a(String namespace, JSONObject message);

    void b(com.google.android.gms.cast.k.b oldStatus, com.google.android.gms.cast.k.b newStatus);
  }
}
