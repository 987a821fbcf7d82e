/*
 * Displays feed text. After each setText(String), every URLSpan is swapped for a NoUnderlineSpan
 * with the same URL and range, so links keep their target but are drawn in a fixed color with no
 * underline. Before each draw, the view reports its current line count to a registered listener.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/*
    动态内容文本显示控件
 */
public class FeedContentTextView extends SpannableTextView {

    private TextLineChangedListener textLineChangedListener;

    public FeedContentTextView(Context context) {
        super(context);
    }

    public FeedContentTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void replaceUrlSpans() {
        // When the text is not Spannable there are no spans to swap and the text is left as set.
        if (getText() instanceof Spannable) {
            Spannable spanned = (Spannable) getText();
            URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
            for (URLSpan urlSpan : spans) {
                // 取消原来的 URLSpan
                int start = spanned.getSpanStart(urlSpan);
                int end = spanned.getSpanEnd(urlSpan);
                spanned.removeSpan(urlSpan);
                // 设置自带的 URLSpan
                spanned.setSpan(new NoUnderlineSpan(urlSpan.getURL()), start, end, 0);
            }
        }

    }

    @Override
    public boolean onPreDraw() {
        // This runs on every pre-draw pass, so the listener gets the line count after each layout,
        // not only when the text changes.
        textLineChangedListener.onTextLineChanged(getLineCount());
        return super.onPreDraw();
    }

    public void setContentText(String text) {
        setText(text);
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        // The swap has to follow super.setText, because only then does getText return the new
        // content and its spans.
        replaceUrlSpans();
    }

    public void setTextLineChangedListener(TextLineChangedListener textLineChangedListener) {
        this.textLineChangedListener = textLineChangedListener;
    }

    interface TextLineChangedListener {
        void onTextLineChanged(int lineCount);
    }

    public class NoUnderlineSpan extends URLSpan {
        public NoUnderlineSpan(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // 取消下划线且改变颜色
            ds.setColor(Color.parseColor("#FF5A8AC0"));
            ds.setUnderlineText(false);
        }
    }


}
