/*
 * Fixed-size grid of bytes, stored row-major as array[y][x], while get and set take x first. By
 * convention cells hold 0 or 1, and toString prints any other value as a blank. MaskUtil reads the
 * backing array directly through getArray to score penalties.
 */
package com.ixletra.zxing.encoder;

import java.util.Arrays;

/**
 * 字节矩阵
 */
public final class ByteMatrix {

  private final byte[][] array;
  private final int width;
  private final int height;

  public ByteMatrix(int width, int height) {
    array = new byte[height][width];
    this.width = width;
    this.height = height;
  }

  public void clear(byte value) {
    for (byte[] ints : array) {
      Arrays.fill(ints, value);
    }
  }

  public byte get(int x, int y) {
    return array[y][x];
  }

  /**
   * Returns the backing array, not a copy, so writes through it change the matrix.
   */
  public byte[][] getArray() {
    return array;
  }

  public int getHeight() {
    return height;
  }

  public int getWidth() {
    return width;
  }

  public void set(int x, int y, byte value) {
    array[y][x] = value;
  }

  public void set(int x, int y, int value) {
    array[y][x] = (byte) value;
  }

  public void set(int x, int y, boolean value) {
    array[y][x] = (byte) (value ? 1 : 0);
  }

  @Override
  public String toString() {
    // Sized for two characters per cell, with a little spare room for the row newlines.
    StringBuilder result = new StringBuilder(2 * width * height + 2);
    for (int y = 0; y < height; ++y) {
      byte[] bytes = array[y];
      for (int x = 0; x < width; ++x) {
        switch (bytes[x]) {
          case 0 :
            result.append(" 0");
            break;
          case 1 :
            result.append(" 1");
            break;
          default :
            result.append("  ");
            break;
        }
      }
      result.append('\n');
    }
    return result.toString();
  }

}
