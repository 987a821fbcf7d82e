/*
 * Title bar that inflates its own layout into itself and keeps the five parts as fields. The back
 * button finishes the hosting Activity. The right icon and the right text both go to one listener,
 * which tells them apart by the view it receives. The initViewsVisible overloads choose which
 * parts show, and the setters change text, icon and colors, taking resource ids where their
 * parameter names say so.
 */
package com.rallaren.oa.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallaren.oa.activity.R;

/**
 * 界面标题栏：返回按钮、标题、右侧图标按钮、右侧文字按钮和底部分隔线。
 * 返回按钮关闭所在界面，右侧按钮交给OnRightButtonClickListener。
 */
public class DefaultTitleView extends RelativeLayout implements View.OnClickListener {
    private final TextView backView;
    private final TextView titleView;
    private final ImageView rightIconView;
    private final TextView rightTitleView;
    private final View lineView;
    private OnRightButtonClickListener onRightButtonClickListener;

    public interface OnRightButtonClickListener {
        void OnRightButtonClick(View v);
    }

    public DefaultTitleView(Context context) {
        this(context, null);
    }

    public DefaultTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the layout's views children of this bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.oa_default_title_view, this, true);
        backView = findViewById(R.id.dtv_back);
        titleView = findViewById(R.id.dtv_title);
        rightIconView = findViewById(R.id.dtv_right_icon);
        rightTitleView = findViewById(R.id.dtv_right_title);
        lineView = findViewById(R.id.dtv_line);
        backView.setOnClickListener(this);
        rightIconView.setOnClickListener(this);
        rightTitleView.setOnClickListener(this);
        // Starts with back and title shown and both right buttons gone.
        initViewsVisible(true, true, false, false);
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // When the context is not an Activity, such as a wrapped context, back does nothing.
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        } else if (onRightButtonClickListener != null) {
            onRightButtonClickListener.OnRightButtonClick(v);
        }
    }

    /**
     * 设置各部分是否显示
     *
     * @param isBackShow       返回按钮
     * @param isTitleShow      标题
     * @param isRightIconShow  右侧图标按钮
     * @param isRightTitleShow 右侧文字按钮
     */
    public void initViewsVisible(boolean isBackShow, boolean isTitleShow, boolean isRightIconShow,
                                 boolean isRightTitleShow) {
        // Back and title become INVISIBLE and keep their space, so the title does not shift; the
        // right buttons become GONE and free theirs.
        backView.setVisibility(isBackShow ? VISIBLE : INVISIBLE);
        titleView.setVisibility(isTitleShow ? VISIBLE : INVISIBLE);
        rightIconView.setVisibility(isRightIconShow ? VISIBLE : GONE);
        rightTitleView.setVisibility(isRightTitleShow ? VISIBLE : GONE);
    }

    /** 同上，另设底部分隔线是否显示及其颜色（颜色为0时不改） */
    public void initViewsVisible(boolean isBackShow, boolean isTitleShow, boolean isRightIconShow,
                                 boolean isRightTitleShow, boolean isLineShow, int lineColor) {
        initViewsVisible(isBackShow, isTitleShow, isRightIconShow, isRightTitleShow);
        lineView.setVisibility(isLineShow ? VISIBLE : GONE);
        // Color.TRANSPARENT is also 0, so this overload cannot make the line transparent and keeps
        // the current color instead.
        if (lineColor != 0) {
            lineView.setBackgroundColor(lineColor);
        }
    }

    public void setAppTitle(String title) {
        titleView.setText(title);
    }

    public void setAppTitle(int resId) {
        titleView.setText(resId);
    }

    public String getAppTitle() {
        return titleView.getText().toString();
    }

    public void setRightTitle(String title) {
        rightTitleView.setText(title);
    }

    public void setRightTitle(int resId) {
        rightTitleView.setText(resId);
    }

    public String getRightTitle() {
        return rightTitleView.getText().toString();
    }

    /**
     * Checks only the text button, not the right icon.
     */
    public boolean isRightButtonShown() {
        return rightTitleView.getVisibility() == VISIBLE;
    }

    public void setRightIcon(int resId) {
        rightIconView.setImageResource(resId);
    }

    public void setRightIcon(Context context, int resId) {
        // Resolves the drawable against the given context's theme.
        rightIconView.setImageDrawable(context.getResources().getDrawable(resId, context.getTheme()));
    }

    public void setRightTitleColor(Context context, int colorResId) {
        // Takes a color resource id, not a color value; setTitleBarColor below works the same way
        // and colors the whole bar.
        rightTitleView.setTextColor(context.getResources().getColor(colorResId, context.getTheme()));
    }

    public void setTitleBarColor(Context context, int colorResId) {
        setBackgroundColor(context.getResources().getColor(colorResId, context.getTheme()));
    }

    public void setOnRightButtonClickListener(OnRightButtonClickListener listener) {
        this.onRightButtonClickListener = listener;
    }
}
