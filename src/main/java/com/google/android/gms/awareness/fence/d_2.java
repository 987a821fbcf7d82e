/*
 * Extends o with one accessor, L8, returning an e_2.
 */
package com.google.android.gms.awareness.fence;

import com.google.android.gms.common.api.o;

public interface d_2 extends o {

    e_2 L8();
}
