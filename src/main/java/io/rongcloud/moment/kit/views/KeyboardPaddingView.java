/*
 * Draws nothing and passes each size change it receives on to a single listener, so callers can
 * react when the area given to this view grows or shrinks.
 */
package io.rongcloud.moment.kit.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class KeyboardPaddingView extends View {

    private OnSizeChangeListener sizeChangeListener;

    public KeyboardPaddingView(Context context) {
        this(context, null);
    }

    public KeyboardPaddingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardPaddingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is called after the superclass handles the change, and that includes the first
        // sizing from zero, so the listener also receives the initial size.
        sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
    }

    public void setOnSizeChangeListener(OnSizeChangeListener sizeChangeListener) {
        this.sizeChangeListener = sizeChangeListener;
    }

    public interface OnSizeChangeListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }
}
