/*
 * Compound row that pairs a title with a PinSwitchButton and forwards checked-state calls and the
 * change listener to that switch.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.rongcloud.rce.kit.R;

public class PinListItemSwitchButton extends LinearLayout {
    private PinSwitchButton switchButton;

    public PinListItemSwitchButton(Context context) {
        super(context);
        initView(null);
    }

    public PinListItemSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflated directly into this layout, so the switch and title become its children.
        LinearLayout.inflate(getContext(), R.layout.rce_pin_switch_button_list_item, this);
        switchButton = findViewById(R.id.switch_button);
        TextView title = findViewById(R.id.tv_title);
        // The title comes from the swb_list_item_title attribute; without attributes it keeps
        // whatever text the layout gives it.
        if (attrs != null) {
            TypedArray arrays = getContext().obtainStyledAttributes(attrs, R.styleable.rce_swb_list_item);
            title.setText(arrays.getText(R.styleable.rce_swb_list_item_swb_list_item_title));
            arrays.recycle();
        }
    }

    public boolean isChecked() {
        return switchButton.isChecked();
    }

    public void setChecked(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setCheckedImmediately(boolean checked) {
        switchButton.setCheckedImmediately(checked);
    }

    public void setSwitchButtonChangedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        switchButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
