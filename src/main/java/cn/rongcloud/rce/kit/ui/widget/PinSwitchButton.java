/*
 * Setting the checked state and then jumping the drawables shows the new state at once, without
 * animating the thumb, for states set from code.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The switch of a pin settings row (PinListItemSwitchButton): a plain switch that can also take a
 * state without its animation.
 */
public class PinSwitchButton extends Switch {

    public PinSwitchButton(Context context) {
        super(context);
    }

    public PinSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * setChecked still notifies any checked-change listener; only the animation is skipped.
     */
    public void setCheckedImmediately(boolean checked) {
        setChecked(checked);
        jumpDrawablesToCurrentState();
    }
}
