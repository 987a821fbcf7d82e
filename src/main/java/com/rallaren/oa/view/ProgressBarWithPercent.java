/*
 * Horizontal progress bar that draws its progress as a whole percent, centred over the bar after
 * the normal bar has been drawn.
 */
package com.rallaren.oa.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，中间显示百分比
 */
public class ProgressBarWithPercent extends ProgressBar {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBarWithPercent(Context context) {
        this(context, null);
    }

    public ProgressBarWithPercent(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        // setPercent and setProgressPercent both pass their value straight to setProgress, so with
        // a max of 100 that value reads as a percent.
        setMax(100);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setPercent(int percent) {
        setProgress(percent);
    }

    public void setProgressPercent(int percent) {
        setProgress(percent);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Integer percent of max, with Math.max guarding against a zero max: progress 37 with max
        // 200 gives 3700 / 200 = 18%.
        String text = getProgress() * 100 / Math.max(getMax(), 1) + "%";
        // Ascent is negative, so subtracting half of descent plus ascent moves the baseline below
        // the middle and centres the text vertically.
        float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, getWidth() / 2f, y, textPaint);
    }
}
