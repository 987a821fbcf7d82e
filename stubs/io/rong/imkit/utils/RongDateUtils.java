// Stand-in for the IM UI kit (io.rong.imkit, not served): formats times for the lists.
package io.rong.imkit.utils;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

public class RongDateUtils {
    public static String getConversationListFormatDate(long time, Context context) {
        // Only two formats here; the kit also shows yesterday.
        if (DateUtils.isToday(time)) {
            return DateFormat.format("HH:mm", time).toString();
        }
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }
}
