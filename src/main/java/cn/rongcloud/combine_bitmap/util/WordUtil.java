/*
 * One static check over a string's code points.
 */
package cn.rongcloud.combine_bitmap.util;

/**
 * Text checks for default portraits.
 */
public class WordUtil {

    /** True when the text contains a CJK ideograph. */
    public static boolean isChinese(String text) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Indexed by char, a supplementary-plane ideograph is still found at its first
            // surrogate.
            if (Character.UnicodeScript.of(text.codePointAt(i)) == Character.UnicodeScript.HAN) {
                return true;
            }
        }
        return false;
    }
}
