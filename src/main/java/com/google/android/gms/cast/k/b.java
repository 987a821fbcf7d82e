/*
 * Deprecated read-only status contract: counts, texts, JSON, lists of c_2 (all, by track type, or
 * one by id) and boolean methods taking another b, some with an id.
 */
package com.google.android.gms.cast.k;

import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

@Deprecated
public interface b {
  int A0();

  boolean B0(b status);

  boolean C0(String currentItemId, b status);

  List<c_2> D0();

  Collection<c_2> k0();

  Collection<String> l0(b newMediaStatus);

  CharSequence m0();

  List<c_2> n0();

  c_2 o0(String id);

  CharSequence p0();

  boolean q0(b status);

  boolean r0(String itemId, b status);

  boolean s0(b status);

  int t0();

  int u0();

  List<c_2> v0();

  List<c_2> w0(int trackType);

  boolean x0(b status);

  boolean y0(String trackId, b status);

  JSONObject z0();
}
