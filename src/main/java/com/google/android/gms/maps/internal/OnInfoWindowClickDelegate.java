/*
 * Click callback for info windows that carries an InfoWindowClickCallback and is tied to
 * LifecycleDelegate instead of IInterface.
 */
package com.google.android.gms.maps.internal;

import com.google.android.gms.dynamic.LifecycleDelegate;
import com.google.android.gms.maps.InfoWindowClickCallback;

public interface OnInfoWindowClickDelegate extends LifecycleDelegate {
  void onInfoWindowClick(InfoWindowClickCallback marker);
}
