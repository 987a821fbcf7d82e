/*
 * Stores each stroke as a path with its own paint, built at touch-down from the current pen size
 * and colour, so changing either affects only later strokes. hasDraw becomes true once a stroke
 * has moved or lifted, and createSignatureBitmap uses it to return null for an empty pad. The
 * bitmap is sized to the union of all stroke bounds, padded by half the stroke width and a margin,
 * and it is drawn by reusing onDraw after a shift.
 */
package com.fenmevo.signature.pen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Pen pad of the signature screen: draws the strokes of a finger or pen with the chosen size and
 * colour and gives them back as a bitmap cut to the signature.
 */
public class NewDrawPenView extends View {

    private final List<Path> paths = new ArrayList<Path>();
    private final List<Paint> paints = new ArrayList<Paint>();
    /**
     * Scratch rectangle reused for each path's bounds.
     */
    private final RectF bounds = new RectF();
    private int penSize = 5;
    private int penColor = 0xFF000000;
    private boolean hasDraw;
    private Path current;

    public NewDrawPenView(Context context) {
        super(context);
    }

    public NewDrawPenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPenSize(int size) {
        this.penSize = size;
    }

    public void setPenColor(int color) {
        this.penColor = color;
    }

    /**
     * 0 clears the pad.
     */
    public void setCanvasCode(int code) {
        // Any other code does nothing.
        if (code == 0) {
            paths.clear();
            paints.clear();
            hasDraw = false;
            current = null;
            invalidate();
        }
    }

    public boolean getHasDraw() {
        return hasDraw;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The line width is twice penSize, so the default of 5 draws 10 px lines.
            paint.setStrokeWidth(penSize * 2);
            paint.setColor(penColor);
            current = new Path();
            current.moveTo(x, y);
            paths.add(current);
            paints.add(paint);
        } else if (current != null
                && (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP)) {
            current.lineTo(x, y);
            hasDraw = true;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    /**
     * The strokes on a transparent bitmap cut to them, with the given margin; null when nothing
     * was drawn.
     */
    public Bitmap createSignatureBitmap(int margin) {
        if (!hasDraw) {
            return null;
        }
        RectF all = null;
        for (int i = 0; i < paths.size(); i++) {
            paths.get(i).computeBounds(bounds, true);
            float half = paints.get(i).getStrokeWidth() / 2;
            // computeBounds covers only the path's points, so each side is pushed out by half the
            // stroke width to include the line's thickness.
            bounds.inset(-half, -half);
            if (all == null) all = new RectF(bounds); else all.union(bounds);
        }
        // For example, strokes spanning 100.2 by 40 with a margin of 10 give a 121 by 60 bitmap;
        // the floor of 1 keeps the size above zero.
        int w = Math.max(1, (int) Math.ceil(all.width()) + 2 * margin);
        int h = Math.max(1, (int) Math.ceil(all.height()) + 2 * margin);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Moves the union's top-left corner to (margin, margin).
        canvas.translate(margin - all.left, margin - all.top);
        onDraw(canvas);
        return bitmap;
    }
}
