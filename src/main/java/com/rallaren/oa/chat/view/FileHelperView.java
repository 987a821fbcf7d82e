/*
 * Reports resizes of this LinearLayout to one optional listener, which each call to the setter
 * replaces.
 */
package com.rallaren.oa.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 文件助手的根布局：尺寸变化（软键盘弹出/收起）时通知界面
 */
public class FileHelperView extends LinearLayout {

    public interface OnSizeChangedListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    private OnSizeChangedListener listener;

    public FileHelperView(Context context) {
        super(context);
    }

    public FileHelperView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // An old height of 0 marks the first layout, so that initial sizing is skipped and only
        // later resizes reach the listener.
        if (listener != null && oldh > 0) {
            listener.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
