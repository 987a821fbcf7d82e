// Stand-in for the data-binding base-adapters library's BR ids.
package androidx.databinding.library.baseAdapters;

public class BR {
    public static final int _all = 0;
}
