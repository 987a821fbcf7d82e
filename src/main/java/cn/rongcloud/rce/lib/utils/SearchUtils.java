/*
 * Builds pinyin-based search keys for names and finds which characters a keyword covers. pinyin4j
 * gives each character's readings in one fixed lower-case, toneless format. combine multiplies
 * those readings across a name to build the stored full and initial strings. rangeOfKeyword first
 * tries a plain case-insensitive substring, then a recursive match of initials and of full pinyin
 * from each character. Alternatives are capped so that names full of polyphones still give short
 * keys.
 */
package cn.rongcloud.rce.lib.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The searchable forms of names stored beside them in the database, and where a keyword matches a name.
 * Full form: "$" + the whole name in pinyin, one alternative per reading of polyphones, joined by "|"
 * (searched with LIKE '%$key%', so a full-pinyin key matches from the start of the name). Initial form:
 * the first letters of the readings, alternatives joined by "|" (searched with LIKE '%key%').
 * Characters without pinyin stand for themselves, lower-cased.
 */
public class SearchUtils {
    /**
     * Upper bound on the alternatives kept for one name. Once it is reached, further combinations
     * are dropped, so some readings of early polyphones may never appear in the keys.
     */
    private static final int MAX_ALTERNATIVES = 8;
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v, so a reading containing ü is stored the way it is typed on a plain
        // keyboard.
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /** An inclusive range of characters of the name. */
    public static class Range {
        /**
         * start and end are both indices of matched characters, so a one-character match has start
         * equal to end.
         */
        private final int start;
        private final int end;

        public Range(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    /** The readings of one character: its distinct pinyin, or the character itself. */
    private static List<String> readings(char c) {
        List<String> out = new ArrayList<>();
        String[] pinyin = null;
        try {
            // pinyin4j returns null for characters that have no reading, such as Latin letters or
            // digits; that case falls through to the fallback below.
            pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
        } catch (BadHanyuPinyinOutputFormatCombination ignored) {
        }
        if (pinyin != null) {
            for (String p : pinyin) {
                // With tones stripped, one character can give the same syllable more than once.
                // Duplicates are dropped and first-seen order is kept.
                if (!out.contains(p)) {
                    out.add(p);
                }
            }
        }
        if (out.isEmpty()) {
            // A character without pinyin stands for itself, e.g. 'A' becomes "a", so mixed-script
            // names still get keys.
            out.add(String.valueOf(Character.toLowerCase(c)));
        }
        return out;
    }

    /**
     * Forms the product of the readings of each non-blank character, in order; with initials, only
     * the first letter of each reading is kept. It starts from one empty prefix, so an
     * all-whitespace name yields a set holding just the empty string. LinkedHashSet keeps the
     * order and merges alternatives that become equal, e.g. two readings that share an initial.
     */
    private static Set<String> combine(String text, boolean initials) {
        Set<String> result = new LinkedHashSet<>();
        result.add("");
        for (char c : text.toCharArray()) {
            // Whitespace is skipped, so "Li Ming" and "LiMing" produce the same keys.
            if (Character.isWhitespace(c)) {
                continue;
            }
            Set<String> next = new LinkedHashSet<>();
            for (String prefix : result) {
                for (String r : readings(c)) {
                    // Caps the set at 8 entries. For example, three characters with two readings
                    // each give 2, 4 and then 8 alternatives. A fourth two-reading character would
                    // make 16, but only the first four prefixes get extended with both of their
                    // readings.
                    if (next.size() >= MAX_ALTERNATIVES) {
                        break;
                    }
                    next.add(prefix + (initials ? r.substring(0, 1) : r));
                }
            }
            result = next;
        }
        return result;
    }

    public static String initialSearchableString(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Alternatives are joined with a bar, e.g. ab and ac give "ab|ac".
        return String.join("|", combine(text, true));
    }

    public static String fullSearchableString(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : combine(text, false)) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            // Each alternative gets a leading $, e.g. abc and abd give "$abc|$abd".
            sb.append('$').append(s);
        }
        return sb.toString();
    }

    /**
     * Where the keyword matches the text: as it is (ignoring case), by initials, or by full pinyin from a
     * character on; null when it does not match.
     */
    public static Range rangeOfKeyword(String text, String keyword) {
        if (text == null || keyword == null || keyword.isEmpty()) {
            return null;
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String key = keyword.toLowerCase(Locale.ROOT);
        // Case-insensitive plain match first, e.g. text "Hello" with keyword "LL" gives index 2
        // and the range 2 to 3.
        int index = lowerText.indexOf(key);
        if (index >= 0) {
            return new Range(index, index + key.length() - 1);
        }
        int n = text.length();
        // readings is indexed like text. Whitespace gets an empty list, so match can step over it
        // while the indices stay aligned.
        List<List<String>> readings = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            readings.add(Character.isWhitespace(c) ? new ArrayList<String>() : readings(c));
        }
        for (int start = 0; start < n; start++) {
            // A match never starts on whitespace.
            if (readings.get(start).isEmpty()) {
                continue;
            }
            // At each start, initials are tried before full pinyin. The first start that matches
            // wins, so the leftmost match is returned.
            int end = match(readings, start, key, true);
            if (end < 0) {
                end = match(readings, start, key, false);
            }
            if (end >= 0) {
                return new Range(start, end);
            }
        }
        return null;
    }

    /** The last character index that the key reaches from start, or -1. */
    private static int match(List<List<String>> readings, int start, String key, boolean initials) {
        // The whole key is used up, so the previous character was the last one it covered.
        if (key.isEmpty()) {
            return start - 1;
        }
        if (start >= readings.size()) {
            return -1;
        }
        // Blank characters are passed over without using any key letters, so a key can span a
        // space.
        if (readings.get(start).isEmpty()) {
            return match(readings, start + 1, key, initials);
        }
        for (String r : readings.get(start)) {
            String part = initials ? r.substring(0, 1) : r;
            // Each reading (or its initial) that is a prefix of the key uses up that part and
            // recurses. The first reading that leads to a full match wins; if none does, the
            // others are tried in turn.
            if (key.startsWith(part)) {
                int end = match(readings, start + 1, key.substring(part.length()), initials);
                if (end >= 0) {
                    return end;
                }
            } else if (!initials && part.startsWith(key)) {
                return start;
            }
        }
        return -1;
    }
}
