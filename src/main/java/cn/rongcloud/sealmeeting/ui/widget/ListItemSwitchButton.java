/*
 * Builds its row in code: a label that takes all spare width and a switch at its natural size,
 * both vertically centred. The switch is exposed directly and through listener setters, so callers
 * can react either to state changes or to taps.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A row of a settings list: a label (the layout's android:text) and a switch.
 */
public class ListItemSwitchButton extends LinearLayout {
    private final TextView label;
    private final SwitchCompat switchButton;

    public ListItemSwitchButton(Context context) {
        this(context, null);
    }

    public ListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(context);
        label.setTextColor(0xFF2E3538);
        // Width 0 with weight 1 lets the label fill what the switch leaves, pushing the switch to
        // the end of the row.
        addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchButton = new SwitchCompat(context);
        addView(switchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (attrs != null) {
            // A resource reference is tried first; 0 means the attribute is absent or a literal,
            // and then the literal is used, which is null when the attribute is missing.
            int textRes = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "text", 0);
            if (textRes != 0) {
                label.setText(textRes);
            } else {
                label.setText(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text"));
            }
        }
    }

    public void setText(CharSequence text) {
        label.setText(text);
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public SwitchCompat getSwitchButton() {
        return switchButton;
    }

    /**
     * The changed listener also fires when setChecked changes the state, while the click listener
     * fires only on taps.
     */
    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener listener) {
        switchButton.setOnCheckedChangeListener(listener);
    }

    public void setSwitchButtonClickListener(View.OnClickListener listener) {
        switchButton.setOnClickListener(listener);
    }
}
