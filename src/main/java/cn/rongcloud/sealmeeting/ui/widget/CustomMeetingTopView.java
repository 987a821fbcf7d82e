/*
 * Overrides setVisibility so that its one listener hears about real changes only: setting the same
 * value twice calls it once. The listener gets the new constant after the view has already taken
 * it.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Top bar of the call screen; tells a listener when it is shown or hidden.
 */
public class CustomMeetingTopView extends RelativeLayout {
    private OnTopViewVisibleChangeListener onTopViewVisibleChangeListener;

    public CustomMeetingTopView(Context context) {
        super(context);
    }

    public CustomMeetingTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTopViewVisibleChangeListener(OnTopViewVisibleChangeListener listener) {
        onTopViewVisibleChangeListener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before the super call, since afterwards the old value is gone; e.g. GONE
        // followed by GONE gives false and no callback.
        boolean changed = getVisibility() != visibility;
        super.setVisibility(visibility);
        if (changed && onTopViewVisibleChangeListener != null) {
            onTopViewVisibleChangeListener.onChange(visibility);
        }
    }

    public interface OnTopViewVisibleChangeListener {
        void onChange(int visible);
    }
}
