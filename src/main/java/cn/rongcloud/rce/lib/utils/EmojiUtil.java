package cn.rongcloud.rce.lib.utils;

import androidx.annotation.NonNull;

import androidx.core.text.BidiFormatter;

/**
 * Character-level string helpers: a check for chars flagged by isEmojiCharacter, truncation that
 * keeps a flagged char together with the char after it, code-point counting and cutting that step
 * over surrogate pairs, and bidi wrapping of names. All of them work on UTF-16 chars, so a
 * surrogate pair is the unit that the flagging and skipping target.
 */
public class EmojiUtil {

    ///< 是否 含有emoji表情
    public static boolean noContainsEmoji(String source) {
        // Returns true at the first char flagged by isEmojiCharacter and false otherwise, so a
        // true result means such a char was found; source must not be null.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)) {
                return true;
            }
        }
        return false; // 通过初步的检测发现没有表情
    }

    ///  是否为 emoji 表情字符
    private static boolean isEmojiCharacter(char codePoint) {
        // A char holds at most 0xFFFF, so this is true exactly for 0x01–0x1F other than tab, line
        // feed and carriage return, for the surrogate halves 0xD800–0xDFFF, and for 0xFFFE and
        // 0xFFFF.
        return (codePoint != 0x0) && (codePoint != 0x9) && (codePoint != 0xA)
                && (codePoint != 0xD)
                && ((codePoint < 0x20) || (codePoint > 0xD7FF))
                && ((codePoint < 0xE000) || (codePoint > 0xFFFD))
                && ((codePoint < 0x10000) || (codePoint > 0x10FFFF));
    }

    ///< 计算真实的字符串长度
    private static int realStringLength(String source) {
        // Counts a surrogate char together with the char after it as a single unit, so "a"
        // followed by an emoji pair counts 2.
        int codePointCount = 0;
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isHighSurrogate(c) || Character.isLowSurrogate(c)) { ///< 代理对按一个字符计算
                i++;
            }
            codePointCount++;
        }
        return codePointCount;
    }

    /**
     * @param source
     * @param sublen 可用长度
     * @return
     */
    public static String subStr(@NonNull String source, int sublen) {
        char[] chars = source.toCharArray();
        StringBuilder s = new StringBuilder();
        int countLength = 0;
        int i = 0;
        // Each pass adds one unit and the loop stops after sublen units; a flagged char takes the
        // next char with it, so with sublen 2, "a" followed by a surrogate pair and "b" yields "a"
        // and the pair.
        while (i < chars.length && countLength <= sublen - 1) {
            if (isEmojiCharacter(chars[i])) {
                s.append(chars[i]);
                i++;
                // Reads chars[i] after the increment only when it exists, so a flagged char in the
                // last position is appended alone.
                if (i < chars.length) {
                    s.append(chars[i]);
                }
            } else {
                s.append(chars[i]);
            }
            i++;
            countLength++;
        }
        return s.toString();
    }

    /**
     * 字符串截取 有表情
     *
     * @param origin
     * @param start
     * @param number-
     * @return
     */
    private static String subString(String origin, int start, int number) {
        // Walks code points the same way as realStringLength and, on reaching code point index
        // start, returns the text before it when number is 0 or the text from it otherwise. A
        // negative start, or a string with start or fewer code points, returns origin unchanged.
        if (start < 0)return origin;
        int count = 0;
        int beg = start;
        String subStr =  origin;
        for (int i = 0; i < origin.length(); i++) {
            if (count == beg) {
                if (number == 0) {
                    subStr = origin.substring(0, i);
                } else {
                    subStr = origin.substring(i);
                }
                break;
            }
            char c = origin.charAt(i);
            if (Character.isHighSurrogate(c) ||Character.isLowSurrogate(c)) {
                i++;
            }
            count++;
        }
        return subStr;
    }
    public static String subName(String name) {
        // Wraps name with the directional marks BidiFormatter chooses, so right-to-left and
        // left-to-right text keeps its own direction where it is shown.
        return BidiFormatter.getInstance().unicodeWrap(name).toString();
    }
}
