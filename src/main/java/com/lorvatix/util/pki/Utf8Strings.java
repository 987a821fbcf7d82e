/*
 * Static helpers for text at the byte level: a UTF-8 decoder and encoder that convert between
 * UTF-8 bytes and UTF-16 chars, including surrogate pairs, a literal single-character splitter, a
 * char-to-byte narrowing copy, and case conversion limited to ASCII letters. None of them use the
 * platform default charset or locale.
 */
package com.lorvatix.util.pki;

import java.io.ByteArrayOutputStream;
import java.util.Vector;

public class Utf8Strings {

    /**
     * Works in two passes: the first sizes the char array from the lead bytes and the second
     * decodes into it, so the array never needs resizing.
     */
    public static String decodeUtf8(byte[] data) {
        char[] out;
        int i = 0;
        int dst = 0;
        int length = 0;
        // first pass: count the UTF-16 chars needed (4-byte sequences take two)
        while (i < data.length) {
            length++;
            // Lead bytes are classified by their high bits, from the longest form down: 0xF0 marks
            // four bytes, 0xE0 three, 0xC0 two, and anything else one.
            if ((data[i] & 240) == 240) {
                length++;
                i += 4;
            } else if ((data[i] & 224) == 224) {
                i += 3;
            } else if ((data[i] & 192) == 192) {
                i += 2;
            } else {
                i++;
            }
        }
        out = new char[length];

        i = 0;
        while (i < data.length) {
            // If the input ends inside a multi-byte sequence, the data[i + n] reads run past the
            // array and throw ArrayIndexOutOfBoundsException.
            if ((data[i] & 240) == 240) {
                // For F0 9F 98 80 the code point is 0x1F600; subtracting 0x10000 leaves 0xF600,
                // whose top bits give 0x3D | 0xD800 = 0xD83D and low ten bits give 0x200 | 0xDC00
                // = 0xDE00.
                int codePoint = (((((data[i] & 3) << 18) | ((data[i + 1] & 63) << 12)) | ((data[i + 2] & 63) << 6)) | (data[i + 3] & 63)) - 65536;
                out[dst] = (char) ((codePoint >> 10) | 55296);
                out[dst + 1] = (char) ((codePoint & 1023) | 56320);
                i += 4;
                // Covers the second surrogate; the shared increment after the branches covers the
                // first.
                dst++;
            } else if ((data[i] & 224) == 224) {
                // For example, E2 82 AC gives (2 << 12) | (2 << 6) | 0x2C = 0x20AC.
                out[dst] = (char) ((((data[i] & 15) << 12) | ((data[i + 1] & 63) << 6)) | (data[i + 2] & 63));
                i += 3;
            } else if ((data[i] & 208) == 208) {
                out[dst] = (char) (((data[i] & 31) << 6) | (data[i + 1] & 63));
                i += 2;
            } else if ((data[i] & 192) == 192) {
                out[dst] = (char) (((data[i] & 31) << 6) | (data[i + 1] & 63));
                i += 2;
            } else {
                // A byte that matches no lead pattern, including a stray continuation byte,
                // becomes the char of its unsigned value; for example, 0x80 gives U+0080.
                out[dst] = (char) (data[i] & 255);
                i++;
            }
            dst++;
        }
        return new String(out);
    }

    /**
     * Splits on every occurrence of the literal char and keeps empty tokens: "a,,b" gives ["a",
     * "", "b"], "a," gives ["a", ""], and a string without c comes back as a one-element array.
     */
    public static String[] split(String s, char c)
    {
        Vector<String> v = new Vector<String>();

        boolean moreTokens = true;

        while (moreTokens) {
            int tokenLocation = s.indexOf(c);
            if (tokenLocation >= 0) {
                String subStr = s.substring(0, tokenLocation);
                v.addElement(subStr);
                s = s.substring(tokenLocation + 1);
            } else {
                moreTokens = false;
                v.addElement(s);
            }
        }

        String[] res = new String[v.size()];
        for (int i = 0; i != res.length; i++) {
            res[i] = (String) v.elementAt(i);
        }
        return res;
    }

    /**
     * Keeps only the low 8 bits of each char, so ASCII text is unchanged but 'é' (U+00E9) becomes
     * 0xE9 and '€' (U+20AC) becomes 0xAC.
     */
    public static byte[] toAsciiBytes(String s)
    {
        byte[]  bs = new byte[s.length()];

        for (int i = 0; i != bs.length; i++) {
            bs[i] = (byte) s.charAt(i);
        }

        return bs;
    }

    /**
     * Changes only A-Z, leaving letters such as 'É' alone, and returns the same String instance
     * when nothing changed.
     */
    public static String toLowerAscii(String in) {
        char[]  ca = in.toCharArray();

        boolean modified = false;
        for (int i = 0; i != ca.length; i++)
        {
            char    c = ca[i];

            if ('A' <= c && 'Z' >= c)
            {
                ca[i] = (char)(c - 'A' + 'a');

                modified = true;
            }
        }

        if (modified)
        {
            return new String(ca);
        }

        return in;
    }

    /**
     * Picks the byte count from the char value: below 0x80 one byte, below 0x800 two, a surrogate
     * pair four, and any other char three.
     */
    public static byte[] encodeUtf8(String in) {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        char[] chars = in.toCharArray();

        for (int i = 0; i < chars.length; i++)
        {
            char    ch = chars[i];

            if (ch < 128)
            {
                bOut.write(ch);
            }
            else if (ch < 2048)
            {
                // For example, 'é' (0xE9) gives 0xC0 | 3 = 0xC3, then 0x80 | 0x29 = 0xA9.
                bOut.write(192 | (ch >> 6));
                bOut.write(128 | (ch & 63));
            }
            else if (ch >= 0xd800 && ch <= 0xdfff)
            {
                // A surrogate in the last position has no partner and is rejected.
                if (i + 1 >= chars.length)
                {
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                char    w2 = chars[++i];

                // we need to combine the surrogate pair.
                if (ch > 0xdbff)
                {
                    // A low surrogate in first position is rejected; by this point the char after
                    // it has already been consumed.
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                }
                // Reverses decodeUtf8's split: 0xD83D, 0xDE00 gives ((0x3D << 10) | 0x200) +
                // 0x10000 = 0x1F600, which is written as F0 9F 98 80.
                int codePoint = (((ch & 0x03ff) << 10) | (w2 & 0x03FF)) + 65536;

                bOut.write(0xf0 | (codePoint >> 18));
                bOut.write(0x80 | ((codePoint >> 12) & 0x3F));
                bOut.write(0x80 | ((codePoint >> 6) & 0x3F));
                bOut.write(0x80 | (codePoint & 0x3F));
            }
            else
            {
                bOut.write(0xe0 | (ch >> 12));
                bOut.write(0x80 | ((ch >> 6) & 0x3F));
                bOut.write(0x80 | (ch & 0x3F));
            }
        }

        return bOut.toByteArray();
    }

    /**
     * Mirrors toLowerAscii for a-z and likewise returns the same instance when nothing changed.
     */
    public static String toUpperAscii(String in) {
        char[]  ca = in.toCharArray();

        boolean modified = false;
        for (int i = 0; i != ca.length; i++)
        {
            char    c = ca[i];

            if ('a' <= c && 'z' >= c)
            {
                ca[i] = (char)(c - 'a' + 'A');

                modified = true;
            }
        }

        if (modified)
        {
            return new String(ca);
        }

        return in;
    }
}
