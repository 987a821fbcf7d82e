/*
 * A custom-drawn on/off switch. A click flips the state, repaints, then reports the registered id
 * and the new state to one listener. setChecked alone repaints without notifying, so programmatic
 * updates never echo back to the listener.
 */
package com.rallaren.oa.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滑动开关：点击切换开/关，并把开关的id和新状态告诉监听者
 */
public class SlipButton extends View implements View.OnClickListener {

    public interface OnChangedListener {
        void onChanged(int id, boolean checkState);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private int listenerId;
    private OnChangedListener listener;

    public SlipButton(Context context) {
        this(context, null);
    }

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnChangedListener(int id, OnChangedListener listener) {
        this.listenerId = id;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the callback, so the listener receives the new value.
        setChecked(!checked);
        if (listener != null) {
            listener.onChanged(listenerId, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 52×30 dp, and resolveSize lets an exact or smaller parent spec
        // win. For example, at density 2 it asks for 104×60 px.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        paint.setColor(checked ? 0xFF4CD964 : 0xFFCCCCCC);
        canvas.drawRoundRect(new RectF(0, 0, w, h), h / 2, h / 2, paint);
        paint.setColor(0xFFFFFFFF);
        // The knob radius is 2 px less than half the height, leaving a rim. Its centre sits half a
        // height from the right end when on and from the left end when off.
        float r = h / 2 - 2;
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
