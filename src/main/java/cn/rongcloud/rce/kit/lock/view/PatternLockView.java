/*
 * Custom view for drawing a pattern. onTouchEvent maps each touch point to a cell with cellAt and
 * collects new cells, and onDraw paints lines between the collected cells and then the nine dots.
 * Lifting the finger hands a copy of the list to the listener, which can reset the drawing with
 * clearPattern after checking it.
 */
package cn.rongcloud.rce.kit.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots drawn over by a finger. The cells are numbered 1 to 9 row by row; when the
 * finger lifts, the listener gets the cells passed, in order, each once.
 */
public class PatternLockView extends View {
    public interface OnPatternListener {
        void onPatternDetected(List<Integer> cells);
    }

    /**
     * Cells in the order they were reached; the contains check on add keeps each cell in the list
     * at most once.
     */
    private final List<Integer> cells = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private boolean error;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(8f);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    /** Clears the drawing; with error the next drawing starts from red dots. */
    public void clearPattern(boolean error) {
        this.error = error;
        cells.clear();
        invalidate();
    }

    /** The cell (1-9) under the point, or 0 when the point lies between the dots. */
    public int cellAt(float x, float y) {
        // Each cell is a third of the view in each direction, and a point counts only within a
        // circle around the cell's centre whose radius is 0.4 of the smaller cell side. In a 300
        // by 300 view a cell is 100 square with radius 40: (150, 150) is cell 5, (190, 150) lies
        // on the edge and still counts, and (195, 150) gives 0.
        float cw = getWidth() / 3f;
        float ch = getHeight() / 3f;
        // An unmeasured view or a point outside it gives 0, which also keeps col and row below 3.
        if (cw <= 0 || ch <= 0 || x < 0 || y < 0 || x >= getWidth() || y >= getHeight()) {
            return 0;
        }
        int col = (int) (x / cw);
        int row = (int) (y / ch);
        float dx = x - (col + 0.5f) * cw;
        float dy = y - (row + 0.5f) * ch;
        float r = Math.min(cw, ch) * 0.4f;
        return dx * dx + dy * dy <= r * r ? row * 3 + col + 1 : 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new drawing, then falls through so the first point is
                // checked as well.
                cells.clear();
                error = false;
                // fall through
            case MotionEvent.ACTION_MOVE:
                int cell = cellAt(event.getX(), event.getY());
                if (cell != 0 && !cells.contains(cell)) {
                    cells.add(cell);
                    invalidate();
                }
                // Returning true here, including on down, keeps the move and up events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
                if (!cells.isEmpty() && listener != null) {
                    // The listener gets a copy, so clearing the drawing inside the callback does
                    // not empty the list it holds.
                    listener.onPatternDetected(new ArrayList<>(cells));
                }
                return true;
            // Other actions, cancel among them, go to View and report nothing.
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = getWidth() / 3f;
        float ch = getHeight() / 3f;
        int on = error ? Color.RED : Color.rgb(0x00, 0x99, 0xff);
        linePaint.setColor(on);
        for (int i = 1; i < cells.size(); i++) {
            // Cell numbers turn back into grid places: cell 6 is index 5, column 5 % 3 = 2 and row
            // 5 / 3 = 1, so its centre is at (2.5 cw, 1.5 ch).
            int a = cells.get(i - 1) - 1;
            int b = cells.get(i) - 1;
            canvas.drawLine((a % 3 + 0.5f) * cw, (a / 3 + 0.5f) * ch, (b % 3 + 0.5f) * cw, (b / 3 + 0.5f) * ch, linePaint);
        }
        for (int i = 0; i < 9; i++) {
            dotPaint.setColor(cells.contains(i + 1) ? on : Color.LTGRAY);
            // Dots are drawn after the lines so they sit on top. Their radius of 0.12 of the
            // smaller side is well inside the 0.4 hit radius.
            canvas.drawCircle((i % 3 + 0.5f) * cw, (i / 3 + 0.5f) * ch, Math.min(cw, ch) * 0.12f, dotPaint);
        }
    }
}
