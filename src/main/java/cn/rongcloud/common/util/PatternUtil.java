/*
 * Provides regex checks for a mobile number and for a display name. Both return false for null,
 * and matches() requires the whole string to fit the pattern.
 */
package cn.rongcloud.common.util;

import java.util.regex.Pattern;

public class PatternUtil {
    /** Mainland mobile numbers: 11 digits starting with 1 and a network digit 3-9. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** Names of letters (any script), digits, spaces, '_' and '-', 1 to 32 characters. */
    private static final Pattern NAME = Pattern.compile("^[\\p{L}\\p{N} _-]{1,32}$");

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    public static boolean stringFilterName(String name) {
        return name != null && NAME.matcher(name).matches();
    }
}
