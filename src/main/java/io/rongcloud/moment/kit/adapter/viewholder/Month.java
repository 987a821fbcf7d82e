/*
 * Turns a month number into a fixed English short name for display.
 */
package io.rongcloud.moment.kit.adapter.viewholder;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Month names of the album's date column.
 */
public class Month {

    /**
     * The short name of a month 1 to 12, e.g. 3 gives "Mar".
     */
    public static String getName(int month) {
        // The English locale is used whatever the device language. Month 0 throws, and 13 gives ""
        // because the symbols array has an empty thirteenth entry.
        return new DateFormatSymbols(Locale.ENGLISH).getShortMonths()[month - 1];
    }
}
