/*
 * Shows text with an optional foreground-color span over one character range, used to highlight a
 * search keyword inside a result. Callers pass the match bounds, and the one-color overload fills
 * in the default search highlight color.
 */
package cn.rongcloud.searchx.common;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import cn.rongcloud.contact.R;

/**
 * A TextView for display keyword
 */
public class StyledTextView extends AppCompatTextView {
    public StyledTextView(Context context) {
        super(context);
    }

    public StyledTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StyledTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Delegates with R.color.rce_search_highlight as the color resource.
     */
    public void setTextAndStyle(CharSequence text, int start, int end) {
        setTextAndStyle(text, R.color.rce_search_highlight, start, end);
    }

    public void setTextAndStyle(CharSequence text, @ColorRes int color, int start, int end) {
        // Null or empty text returns early, leaving whatever the view already showed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Context context = getContext();
        ForegroundColorSpan styledSpan = new ForegroundColorSpan(ContextCompat.getColor(context, color));
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // An out-of-range bound falls back to plain text. For text "abc", end 5 shows "abc" with
        // no color.
        if (start > text.length() || end > text.length()) {
            setText(text);
        } else {
            // A negative bound skips the span but still sets the builder, so the text shows
            // unstyled.
            if (start >= 0 && end >= 0) {
                builder.setSpan(styledSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(builder);
        }
    }
}
