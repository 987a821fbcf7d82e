/*
 * Clips drawing to the largest circle centred in the view before the normal image draw runs, so
 * any drawable shows as a disc.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a circle (portraits).
 */
public class RoundImageView extends AppCompatImageView {
    /**
     * Reused on every draw and reset first, so no path is allocated per frame.
     */
    private final Path clip = new Path();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side, so a 100 by 60 view gets a radius of 30 and the disc touches the
        // top and bottom edges.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
