/*
 * Static helpers for primitive arrays: equality checks, copying, filling and hashing. The equality
 * methods first treat the same reference as equal, then null or different lengths as unequal,
 * before comparing the elements. Copy and hash methods accept null, while the fill methods expect
 * a non-null array.
 */
package com.lorvatix.util.pki.util;

/**
 * array的辅助类
 */
public final class ArrayUtil {
    private ArrayUtil() {

    }

    /**
     * array数组内容是否相等
     */
    public static boolean areEqualBytes(byte[] expected, byte[] actual) {
        if (expected == actual) {
            return true;
        } else if (expected == null || actual == null) {
            return false;
        } else if (expected.length != actual.length) {
            return false;
        }
        // The loop stops at the first differing byte, so its run time depends on where the arrays
        // differ.
        for (int a = 0; a != expected.length; a++) {
            if (expected[a] != actual[a]) {
                return false;
            }
        }
        return true;
    }

    /**
     * array数组内容是否相等
     */
    public static boolean areEqualInts(int[] expected, int[] actual) {
        if (expected == actual) {
            return true;
        } else if (expected == null || actual == null) {
            return false;
        } else if (expected.length != actual.length) {
            return false;
        }
        for (int a = 0; a != expected.length; a++) {
            if (expected[a] != actual[a]) {
                return false;
            }
        }
        return true;
    }

    /**
     * array数组内容是否相等
     */
    public static boolean areEqualBooleans(boolean[] expected, boolean[] actual) {
        if (expected == actual) {
            return true;
        } else if (expected == null || actual == null) {
            return false;
        } else if (expected.length != actual.length) {
            return false;
        }
        for (int a = 0; a != expected.length; a++) {
            if (expected[a] != actual[a]) {
                return false;
            }
        }
        return true;
    }

    /**
     * array数组克隆
     */
    public static byte[] cloneBytes(byte[] original) {
        if (original == null) {
            return null;
        }

        // A new array of the same length, so changes to the copy do not affect the original.
        byte[] copy = new byte[original.length];
        System.arraycopy(original, 0, copy, 0, original.length);
        return copy;
    }

    /**
     * array数组克隆
     */
    public static int[] cloneInts(int[] original) {
        if (original == null) {
            return null;
        }

        int[] copy = new int[original.length];
        System.arraycopy(original, 0, copy, 0, original.length);
        return copy;
    }

    /**
     * array数组内容是否相等
     */
    public static boolean constantTimeAreEqual(byte[] expected, byte[] actual) {
        if (expected == actual) {
            return true;
        } else if (expected == null || actual == null) {
            return false;
        } else if (expected.length != actual.length) {
            return false;
        }

        // The XOR differences of all the bytes are ORed together with no early exit, so every byte
        // is visited once the lengths match. Any nonzero result means some byte differed.
        int nonEqual = 0;

        for (int i = 0; i != expected.length; i++) {
            nonEqual |= expected[i] ^ actual[i];
        }

        return nonEqual == 0;
    }

    /**
     * fill
     */
    public static void fillBytes(byte[] data, byte fillValue) {
        // A null array throws NullPointerException, since length is read without a check.
        for (int i = 0; i < data.length; i++)
            data[i] = fillValue;
    }

    /**
     * fill
     */
    public static void fillLongs(long[] data, long fillValue) {
        for (int i = 0; i < data.length; i++)
            data[i] = fillValue;
    }

    /**
     * fill
     */
    public static void fillShorts(short[] data, short fillValue) {
        for (int i = 0; i < data.length; i++)
            data[i] = fillValue;
    }

    /**
     * array数组hash
     */
    public static int hashBytes(byte[] array) {
        if (array == null) {
            return 0;
        }

        // The hash starts at length + 1 and, from the last byte to the first, multiplies by 257
        // and then XORs the byte. For {1}: hc starts at 2, then 2*257=514, and 514^1=515. An empty
        // array gives 1 and null gives 0.
        int i = array.length;
        int hc = i + 1;

        while (--i >= 0) {
            hc *= 257;
            hc ^= array[i];
        }

        return hc;
    }
}
