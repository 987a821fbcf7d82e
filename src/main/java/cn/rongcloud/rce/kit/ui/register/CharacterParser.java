/*
 * Holds one pinyin4j output format, set in the private constructor to lower case without tones,
 * and shares it through the single static instance. getSelling walks the text one char at a time
 * and appends either the first reading pinyin4j gives or the char itself.
 */
package cn.rongcloud.rce.kit.ui.register;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Spells Chinese text in pinyin (lower case, no tones) so lists can be sorted and indexed by
 * letter; other characters are kept as they are.
 */
public class CharacterParser {
    private static final CharacterParser INSTANCE = new CharacterParser();

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private CharacterParser() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static CharacterParser getInstance() {
        return INSTANCE;
    }

    /** The text with each Chinese character replaced by its (first) pinyin; "" for null. */
    public String getSelling(String text) {
        // Returning "" keeps callers that sort or index by the result from handling null.
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            String[] spellings = null;
            // Only chars in this range are looked up; letters, digits, spaces and every other char
            // skip the call and are copied as they are.
            if (c >= 0x4e00 && c <= 0x9fa5) {
                try {
                    spellings = PinyinHelper.toHanyuPinyinStringArray(c, format);
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // A format error, like a null or empty array, falls through to appending the
                    // char itself.
                    spellings = null;
                }
            }
            if (spellings != null && spellings.length > 0) {
                // A char with several readings gets only the first one pinyin4j lists, so the
                // output is one spelling per char.
                sb.append(spellings[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
