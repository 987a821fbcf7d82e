/*
 * Runs every touch through a gesture detector and forwards each recognised gesture to an
 * OnEventListener. onTouch always returns false, so the view's own click and touch handling still
 * run.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that tells single taps, double taps and long presses apart; the view still gets
 * the touch.
 */
public class GestureOnTouchListener implements View.OnTouchListener {
    private final GestureDetector detector;

    public GestureOnTouchListener(Context context, final OnEventListener listener) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed single taps wait until a double tap is ruled out, so a double tap
                // never also fires onSingleClick.
                listener.onSingleClick();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                listener.onDoubleClick();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                listener.onLongPress();
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        detector.onTouchEvent(event);
        return false;
    }

    /**
     * Its empty methods let a subclass override only the gestures it needs.
     */
    public abstract static class OnEventListener {
        public void onSingleClick() {
        }

        public void onDoubleClick() {
        }

        public void onLongPress() {
        }
    }
}
