/*
 * Rotates an icon about its centre, either continuously or to an angle set from outside.
 * startRotation restarts a self-reposting runnable that advances the angle, stopRotation cancels
 * it, and setCurrentY sets the rotation directly.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * 可旋转的刷新icon
 *
 */

public class RefreshIconView extends ImageView {

    /***
     * 旋转的角度
     */
    private int rotationAngle;

    Runnable rotateRunnable = new Runnable() {
        @Override
        public void run() {
            // The pivot is reset on each tick so the spin stays centred even if the view's size
            // has changed.
            setPivotX(getWidth() / 2);
            setPivotY(getHeight() / 2);
            rotationAngle += 15;
            setRotation(rotationAngle);
            // Reposting itself forms a loop that adds 15 degrees about every 10 ms until its
            // callbacks are removed.
            RefreshIconView.this.postDelayed(rotateRunnable, 10);
        }
    };
    private int currentY;

    public RefreshIconView(Context context) {
        super(context);
        init();
    }

    public RefreshIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshIconView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

    }

    public void startRotation() {
        // Clearing pending callbacks first keeps only one rotation chain running when this is
        // called repeatedly.
        removeCallbacks(rotateRunnable);
        rotationAngle = 0;
        post(rotateRunnable);
    }

    public void stopRotation() {
        removeCallbacks(rotateRunnable);
    }

    public void setCurrentY(int y) {
        currentY = y;
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        // The value is used directly as degrees, so y = 90 gives a quarter turn.
        setRotation(currentY);
    }

}
