/*
 * Click callback for markers that carries a MarkerClickCallback and is tied to LifecycleDelegate
 * instead of IInterface.
 */
package com.google.android.gms.maps.internal;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.maps.MarkerClickCallback;

public interface OnMarkerClickDelegate extends LifecycleDelegate {
  void onMarkerClick(MarkerClickCallback marker);
}
