/*
 * Holds two AsymmetricKey references in constructor order and returns them unchanged through
 * getFirst and getSecond; which of the two is public or private is left to the code that builds
 * the holder.
 */
package com.lorvatix.util.pki.crypto;

public class KeyPairHolder {

    private AsymmetricKey first;
    private AsymmetricKey second;

    public KeyPairHolder(AsymmetricKey key1,
                         AsymmetricKey key2) {
        this.first = key1;
        this.second = key2;
    }

    public AsymmetricKey getSecond() {
        return second;
    }

    public AsymmetricKey getFirst() {
        return first;
    }
}
