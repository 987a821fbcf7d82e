/*
 * Converts between text, raw bytes and Base64 through android.util.Base64, choosing UTF-8, GBK or
 * the platform default charset per method. Each method stands alone and keeps the same contract:
 * null input gives null, and any exception, such as malformed Base64 or an unsupported charset, is
 * caught and also gives null. CryptoUtil and KeyFileStore build on these helpers.
 */
package app.util;

import android.util.Base64;

public class Base64Util {
    /**
     * Returns the raw bytes of a Base64 string; malformed input makes the decoder throw, which is
     * caught and becomes null.
     */
    public static byte[] decodeBytes(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            byte[] inBytes = base64.getBytes();
            return Base64.decode(inBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text becomes UTF-8 bytes first, so non-ASCII characters survive; NO_WRAP keeps the output on
     * one line.
     */
    public static String encodeUtf8(String strUtf8) {
        if (strUtf8 == null) {
            return null;
        }
        try {
            byte[] inBytes = strUtf8.getBytes("utf-8");
            byte[] outBytes = Base64.encode(inBytes, Base64.NO_WRAP);
            return new String(outBytes);
        } catch (Exception e) {
            return null;
        }
    }

    public static String encodeToString(byte[] inBytes) {
        if (inBytes == null) {
            return null;
        }
        try {
            byte[] outBytes = Base64.encode(inBytes, Base64.NO_WRAP);
            return new String(outBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as encodeUtf8 but returns the Base64 characters as bytes, the form saveKey writes to
     * disk.
     */
    public static byte[] encodeUtf8Bytes(String strUtf8) {
        if (strUtf8 == null) {
            return null;
        }
        try {
            byte[] inBytes = strUtf8.getBytes("utf-8");
            return Base64.encode(inBytes, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Encodes the GBK bytes of the text, so only decodeGbk reads it back correctly.
     */
    public static String encodeGbk(String strGbk) {
        if (strGbk == null) {
            return null;
        }
        try {
            byte[] inBytes = strGbk.getBytes("gbk");
            byte[] outBytes = Base64.encode(inBytes, Base64.NO_WRAP);
            return new String(outBytes);
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Inverse of encodeUtf8: Base64 text to bytes, bytes read as UTF-8; for example "YWJj" gives
     * "abc".
     */
    public static String decodeUtf8(String strBase64) {
        if (strBase64 == null) {
            return null;
        }
        try {
            byte[] inBytes = strBase64.getBytes();
            byte[] outBytes = Base64.decode(inBytes, Base64.NO_WRAP);
            return new String(outBytes, "utf-8");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Inverse of encodeGbk; decryptString applies it to the text it recovers before the ';'
     * marker.
     */
    public static String decodeGbk(String strBase64) {
        if (strBase64 == null) {
            return null;
        }
        try {
            byte[] inBytes = strBase64.getBytes();
            byte[] outBytes = Base64.decode(inBytes, Base64.DEFAULT);
            return new String(outBytes, "gbk");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Treats the array as Base64 characters rather than raw data, and reads the decoded bytes in
     * the platform default charset.
     */
    public static String decodeToString(byte[] inBytes) {
        if (inBytes == null) {
            return null;
        }
        try {
            byte[] outBytes = Base64.decode(inBytes, Base64.NO_WRAP);
            return new String(outBytes);
        } catch (Exception e) {
            return null;
        }
    }
}
