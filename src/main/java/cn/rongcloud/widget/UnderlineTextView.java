/*
 * Lays out a category label above an underline view, inflated from a layout resource in vertical
 * orientation. When the view is built from XML, the label text comes from the category_name
 * attribute, and callers then show or hide the underline through setUnderlineVisibility.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.rongcloud.contact.R;

public class UnderlineTextView extends LinearLayout {

    private View underline;

    public UnderlineTextView(Context context) {
        // Passing null attrs skips the attribute reading in initView, so the label keeps the text
        // set in the inflated layout.
        this(context, null);
    }

    public UnderlineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.rce_widget_layout_under_line_text_view, this);
        setOrientation(VERTICAL);
        // Both ids must exist in the inflated layout; underline is kept in a field for
        // setUnderlineVisibility, while the label is only needed during setup.
        TextView category = findViewById(R.id.tv_category);
        underline = findViewById(R.id.rce_category_underline);

        // 第一阶段 从 布局将一些状态取出配置
        if (attrs != null) {
            // 设置字符
            TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.UnderlineTextView);
            CharSequence categoryName = t.getText(R.styleable.UnderlineTextView_category_name);
            t.getDimension(
                    R.styleable.UnderlineTextView_underline_length,
                    getContext().getResources().getDimension(R.dimen.rce_dimen_size_50)
            );

            category.setText(categoryName);
            // Recycled after the last read, because the TypedArray must not be used once it is
            // returned.
            t.recycle();
        }
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also drops the underline's space from the
     * vertical layout.
     */
    public void setUnderlineVisibility(int visibility) {
        underline.setVisibility(visibility);
    }
}
