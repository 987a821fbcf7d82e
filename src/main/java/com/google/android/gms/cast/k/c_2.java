/*
 * Deprecated contract exposing a string, an int, two boolean queries and JSON.
 */
package com.google.android.gms.cast.k;

import org.json.JSONObject;

@Deprecated
public interface c_2 {
  String N();

  int m();

  boolean isConnected();

  boolean b();

  JSONObject a();
}
