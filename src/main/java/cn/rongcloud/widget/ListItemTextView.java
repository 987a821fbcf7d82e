/*
 * Lays out a weighted title that takes the free width and a detail TextView at the end, both
 * created in init. The XML constructor also reads android:text into the title.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a detail list: a title on the left and its value on the right.
 */
public class ListItemTextView extends LinearLayout {
    private TextView title;
    private TextView detail;

    public ListItemTextView(Context context) {
        super(context);
        init();
    }

    public ListItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // Read after init, because title must exist before its text can be set.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        title.setText(a.getText(0));
        a.recycle();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 14 dp on every side, in pixels, for example 42 px at density 3.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        title = new TextView(getContext());
        title.setTextColor(0xFF333333);
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        detail = new TextView(getContext());
        detail.setTextColor(0xFF999999);
        addView(detail, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setDetail(String text) {
        detail.setText(text);
    }

    /**
     * Returns "" rather than null when no detail has been set.
     */
    public String getDetail() {
        return detail.getText().toString();
    }
}
