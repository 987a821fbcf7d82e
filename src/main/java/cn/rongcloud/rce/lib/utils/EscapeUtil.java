/*
 * Normalises a search keyword by mapping null to an empty string and trimming surrounding
 * whitespace; nothing else is changed.
 */
package cn.rongcloud.rce.lib.utils;

/**
 * Prepares a search keyword for the bound LIKE patterns of the local search: null becomes empty and
 * surrounding blanks are dropped.
 */
public class EscapeUtil {

    public static String escapeChar(String keyword) {
        return keyword == null ? "" : keyword.trim();
    }
}
