/*
 * An image view that clips its drawing to a rounded rectangle covering the whole view before the
 * normal image drawing runs; the three constructors only pass their arguments to the parent.
 */
package com.rallaren.oa.activity.address;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RoundCornerImageView extends AppCompatImageView {
    public RoundCornerImageView(Context ctx) {
        super(ctx);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = getWidth();
        int h = getHeight();
        // Both radii are a fixed 200 regardless of the view's size, and the clip path is rebuilt
        // on every draw from the current width and height.
        path.addRoundRect(new RectF(0, 0, w, h), 200f, 200f, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
