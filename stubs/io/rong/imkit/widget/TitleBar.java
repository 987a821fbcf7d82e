// Stand-in for the IM UI kit (io.rong.imkit, not served): a title bar with a left (back) text, a title and a right text.
package io.rong.imkit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    public interface OnRightIconClickListener {
        void onRightIconClick(View v);
    }

    public interface OnBackClickListener {
        void onBackClick();
    }

    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftView = new TextView(context);
        titleView = new TextView(context);
        rightView = new TextView(context);
        addView(leftView);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(rightView);
    }

    public TextView getLeftView() { return leftView; }
    public TextView getRightView() { return rightView; }
    public TextView getMiddleView() { return titleView; }
    public void setTitle(CharSequence title) { titleView.setText(title); }
    public void setTitle(int resId) { titleView.setText(resId); }

    public void setOnRightIconClickListener(final OnRightIconClickListener listener) {
        rightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRightIconClick(v);
            }
        });
    }

    public void setOnBackClickListener(final OnBackClickListener listener) {
        leftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }
}
