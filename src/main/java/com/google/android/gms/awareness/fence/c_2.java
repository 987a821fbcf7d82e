/*
 * Result type whose i() returns the e_2 from c().L8().
 */
package com.google.android.gms.awareness.fence;

import com.google.android.gms.common.api.n;

public class c_2 extends n<d_2> {

    public e_2 i() {
        return c().L8();
    }
}
