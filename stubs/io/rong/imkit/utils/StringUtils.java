// Stand-in for the IM UI kit (io.rong.imkit, not served): string helpers.
package io.rong.imkit.utils;

public class StringUtils {
    public static String getStringNoBlank(String str) {
        return str == null ? "" : str.replaceAll("[\\t\\r\\n]", "");
    }

    public static String substringBefore(String str, String separator) {
        if (str == null || separator == null) return str;
        int i = str.indexOf(separator);
        return i < 0 ? str : str.substring(0, i);
    }
}
