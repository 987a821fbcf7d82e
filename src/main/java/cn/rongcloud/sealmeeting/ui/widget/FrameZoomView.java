/*
 * Feeds touches to a scale gesture detector only while scaling is allowed, and applies the running
 * zoom to the frame itself through scaleX and scaleY, so every child grows with it. Turning
 * scaling off snaps back to normal size at once.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Frame that holds a video view and, when allowed, lets two fingers zoom it.
 */
public class FrameZoomView extends FrameLayout {
    private final ScaleGestureDetector scaleDetector;
    private boolean allowScale;
    private float scale = 1f;

    public FrameZoomView(Context context) {
        this(context, null);
    }

    public FrameZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Factors multiply into the running scale, clamped to 1..4; e.g. 3.0 times a 1.5
                // pinch gives 4.0, not 4.5, and pinching in never shrinks below full size.
                scale = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor()));
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
    }

    public void setAllowScale(boolean allowScale) {
        this.allowScale = allowScale;
        if (!allowScale) {
            scale = 1f;
            setScaleX(1f);
            setScaleY(1f);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (allowScale) {
            scaleDetector.onTouchEvent(event);
            if (event.getPointerCount() > 1) {
                return true;
            }
            // Claiming ACTION_DOWN keeps the rest of the gesture coming to this view, so a second
            // finger can still start a pinch.
            return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        return super.onTouchEvent(event);
    }
}
