/*
 * Seek bar listener that relays events to the binder's position bindings in d: user-made progress
 * changes go to h(progress), touch start calls g(false) and touch stop calls g(true), and progress
 * changes made from code are ignored.
 */
package com.google.android.gms.cast.framework.media.f;

import android.widget.SeekBar;

import com.google.android.gms.internal.xn;

final class c_2 implements SeekBar.OnSeekBarChangeListener {

  private b c;

  c_2(b binder) {
    this.c = binder;
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      for (xn binding : c.d) {
        binding.h(progress);
      }
    }
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
    for (xn binding : c.d) {
      binding.g(false);
    }
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
    for (xn binding : c.d) {
      binding.g(true);
    }
  }
}
