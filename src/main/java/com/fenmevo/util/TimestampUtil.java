/*
 * Formats the current time into compact numeric stamps and turns stored signature dates into a
 * readable form; each call builds its own SimpleDateFormat in the China locale.
 */
package com.fenmevo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps for gateway requests, backup folders and signature dates.
 */
public class TimestampUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The current time for a gateway request, "yyyyMMddHHmmss" (it goes into the URL as it is). */
    public static String currentTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /** The current time as a name for a folder, down to the millisecond. */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
    }

    /**
     * A signature date for display: a millisecond count or a "yyyyMMddHHmmss" stamp becomes
     * "yyyy-MM-dd HH:mm:ss"; anything else is shown as it is.
     */
    public static String formatDate(String date) {
        if (date == null) {
            return "";
        }
        String s = date.trim();
        try {
            // Exactly 14 digits is read as a yyyyMMddHHmmss stamp and rewritten with dashes and
            // colons.
            if (s.matches("\\d{14}")) {
                return new SimpleDateFormat(PATTERN, Locale.CHINA)
                        .format(new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).parse(s));
            }
            if (s.matches("\\d{10,13}")) {
                long t = Long.parseLong(s);
                // Ten digits are taken as seconds and multiplied by 1000, while 11 to 13 digits
                // are treated as milliseconds already, so a 13-digit value goes straight into
                // Date.
                return new SimpleDateFormat(PATTERN, Locale.CHINA).format(new Date(s.length() == 10 ? t * 1000 : t));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Anything matching neither shape comes back trimmed.
        return s;
    }
}
