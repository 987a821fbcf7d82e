/*
 * Empty interface that declares no methods or constants.
 */
package com.google.android.gms.awareness.fence;

public interface j_2 {

}
