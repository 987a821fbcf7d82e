// Stand-in for the IM UI kit (io.rong.imkit, not served): formats a message's time.
package io.rong.imkit.utils;

import android.content.Context;

public class TimeUtils {
    public static String formatData(Context context, long time) {
        return RongDateUtils.getConversationListFormatDate(time, context);
    }
}
