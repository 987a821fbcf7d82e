/*
 * Client with int constants and a request that w sends through p0. x uses the preset m.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;

public class p extends com.google.android.gms.games.internal.b.t3
{
  public static final int l = 16;
  public static final int j = 1;
  public static final int k = 2;
  /**
   * m equals l | k | j (16 + 2 + 1), and n equals j | k (3).
   */
  public static final int m = 19;
  public static final int n = j | k;

  p(@NonNull Activity activity, @NonNull e_2.a options)
  {
    super(activity, options);
  }

  p(@NonNull Context context, @NonNull e_2.a options)
  {
    super(context, options);
  }

  public Task<Void> w(int gravity)
  {
    // The value given here reaches the games client unchanged, through p0's k2 call.
    return u(new p0(this, gravity));
  }

  public Task<Void> x()
  {
    return w(m);
  }
}
