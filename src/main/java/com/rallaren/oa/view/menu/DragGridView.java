package com.rallaren.oa.view.menu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.GridView;

/**
 * 长按条目后可拖动排序的网格：拖过的位置交给实现ItemMoveListener的适配器交换
 */
public class DragGridView extends GridView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DragCallback dragCallback;
    private int dragPosition = INVALID_POSITION;
    private boolean dragging;
    private float downX;
    private float downY;
    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            if (dragPosition != INVALID_POSITION) {
                dragging = true;
                if (dragCallback != null) {
                    dragCallback.onDragStart(dragPosition);
                }
            }
        }
    };

    public DragGridView(Context context) {
        super(context);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragCallback(DragCallback dragCallback) {
        this.dragCallback = dragCallback;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragPosition = pointToPosition((int) downX, (int) downY);
                handler.postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int target = pointToPosition((int) ev.getX(), (int) ev.getY());
                    if (target != INVALID_POSITION && target != dragPosition && getAdapter() instanceof ItemMoveListener) {
                        ((ItemMoveListener) getAdapter()).onItemMove(dragPosition, target);
                        dragPosition = target;
                    }
                    return true;
                }
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(ev.getX() - downX) > slop || Math.abs(ev.getY() - downY) > slop) {
                    handler.removeCallbacks(startDrag);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(startDrag);
                if (dragging) {
                    dragging = false;
                    if (dragCallback != null) {
                        dragCallback.onDragEnd(dragPosition);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 在滚动视图中展开全部行 */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
