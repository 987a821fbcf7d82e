/*
 * Immutable pairing of two byte arrays; they are stored as passed, without copying, so their
 * contents can still change.
 */
package com.ixletra.zxing.encoder;

/**
 * Holds two byte arrays.
 */
final class ByteArrayPair {

  private final byte[] first;
  private final byte[] second;

  ByteArrayPair(byte[] y, byte[] r) {
    this.first = y;
    this.second = r;
  }

  public byte[] getFirst() {
    return first;
  }

  public byte[] getSecond() {
    return second;
  }

}
