package com.google.android.gms.tagmanager;

/**
 * Decides whether a given key should be included.
 */
public interface KeyPredicate {
    /**
     * Tests a specific key.
     */
    boolean accepts(String key);
}
