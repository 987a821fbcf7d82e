// Stand-in: a marker annotation of the data-binding library, under the name the code gives it (KeepMarker).
package androidx.databinding;

public @interface e_2 {
}
