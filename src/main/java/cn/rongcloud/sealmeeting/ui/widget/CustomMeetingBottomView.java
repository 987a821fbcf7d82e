/*
 * A linear layout that adds no behaviour; both constructors pass straight to the parent, and the
 * two-argument one is what lets it be declared in a layout file.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Bottom bar of the call screen holding the microphone, camera, members, chat and more buttons.
 */
public class CustomMeetingBottomView extends LinearLayout {
    public CustomMeetingBottomView(Context context) {
        super(context);
    }

    public CustomMeetingBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
