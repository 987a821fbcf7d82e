/*
 * Text view whose setMText lets a line break fall between any two characters by inserting
 * zero-width spaces, so lines of mixed text end close to the edge.
 */
package com.rallaren.oa.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 说明文字：中英文混排时逐字换行，行尾不留大块空白。
 */
public class MTextView extends AppCompatTextView {
    public MTextView(Context context) {
        super(context);
    }

    public MTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 设置文字；字与字之间插入零宽空格，使任意两字之间都可以换行。 */
    public void setMText(CharSequence text) {
        StringBuilder breakable = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            breakable.append(text.charAt(i));
            // No space goes after the last character or inside a surrogate pair, which would split
            // one character; "ab" becomes a, zero-width space, b.
            if (i < text.length() - 1 && !(Character.isHighSurrogate(text.charAt(i)) && Character.isLowSurrogate(text.charAt(i + 1)))) {
                breakable.append('\u200B');
            }
        }
        setText(breakable);
    }
}
