/*
 * Declares U0, returning strings, and i, giving a FenceState per key.
 */
package com.google.android.gms.awareness.fence;

import java.util.Set;

public interface e_2 {

    Set<String> U0();

    FenceState i(String key);

}
