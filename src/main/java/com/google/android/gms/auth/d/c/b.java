/*
 * Declares one no-argument method whose result is typed with Void.
 */
package com.google.android.gms.auth.d.c;

import com.google.android.gms.tasks.f_2;

public interface b {
    f_2<Void> a();
}
