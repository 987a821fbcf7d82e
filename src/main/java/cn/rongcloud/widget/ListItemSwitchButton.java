/*
 * Built in code as a horizontal LinearLayout: a weighted title takes the free width and a Switch
 * sits at the end. A click anywhere on the row toggles the switch, which then calls any listener
 * set through setSwitchButtonChangedListener. Tapping the row and tapping the switch itself are
 * therefore reported the same way.
 */
package cn.rongcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * A settings row with a title (the android:text attribute) and an on/off switch; a tap on the row flips it.
 */
public class ListItemSwitchButton extends LinearLayout {
    private TextView title;
    private Switch switchButton;

    public ListItemSwitchButton(Context context) {
        super(context);
        init(null);
    }

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 14 dp converted to pixels for the current screen, for example 28 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        title = new TextView(getContext());
        title.setTextColor(0xFF333333);
        if (attrs != null) {
            // Only android:text is read. The single-argument constructor passes no attribute set,
            // so the title starts empty.
            TypedArray a = getContext().obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            title.setText(a.getText(0));
            // recycle frees the TypedArray for reuse, so it must come after the read.
            a.recycle();
        }
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new Switch(getContext());
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle goes through setChecked, so the checked-change listener fires just as for
                // a direct tap on the switch.
                switchButton.toggle();
            }
        });
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    /** Sets the state without the switch's animation. */
    public void setCheckedImmediately(boolean checked) {
        switchButton.setChecked(checked);
        // Jumps the drawables to the new state instead of animating the thumb.
        switchButton.jumpDrawablesToCurrentState();
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        // Replaces any earlier listener. It also fires for setChecked calls, not only for user
        // taps.
        switchButton.setOnCheckedChangeListener(listener);
    }
}
