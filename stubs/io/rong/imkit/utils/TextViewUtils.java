// Stand-in for the IM UI kit (io.rong.imkit, not served): turns links in text into clickable spans, off the main thread, and hands the result back.
package io.rong.imkit.utils;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

public class TextViewUtils {
    public interface RegularCallBack {
        void finish(SpannableStringBuilder spannable);
    }

    public static SpannableStringBuilder getSpannable(String content, RegularCallBack callBack) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        Matcher m = Patterns.WEB_URL.matcher(builder);
        while (m.find()) {
            builder.setSpan(new URLSpan(m.group()), m.start(), m.end(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Calls back on the caller's thread before returning; the kit may match links on a worker
        // thread and call back later.
        if (callBack != null) callBack.finish(builder);
        return builder;
    }

    // A rich (link card) message's title: the whole text in the given link colour.
    public static SpannableStringBuilder getRichSpannable(String content, RegularCallBack callBack, int color) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content == null ? "" : content);
        builder.setSpan(new ForegroundColorSpan(color), 0, builder.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (callBack != null) callBack.finish(builder);
        return builder;
    }
}
