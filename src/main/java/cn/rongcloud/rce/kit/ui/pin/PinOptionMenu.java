/*
 * Shows a wrap-content popup with three filter rows and hands any tap on them to one listener held
 * in a field. The constructor wires every row to a single relay that reads the field at tap time,
 * so setOnItemClickListener may be called before or after the menu is built, a later call replaces
 * the earlier listener, and with no listener a tap does nothing.
 */
package cn.rongcloud.rce.kit.ui.pin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.rongcloud.rce.kit.R;

/**
 * The drop-down of the DING list's title: all, received or sent. The owner's listener gets the
 * tapped row (ids pin_received_and_sent, pin_received, pin_sent) and dismisses the menu.
 */
public class PinOptionMenu extends PopupWindow {
    private View.OnClickListener onItemClickListener;

    public PinOptionMenu(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.rce_pin_option_menu, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the menu or the back key close it;
        // the menu itself never calls dismiss.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        View.OnClickListener relay = v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onClick(v);
            }
        };
        view.findViewById(R.id.pin_received_and_sent).setOnClickListener(relay);
        view.findViewById(R.id.pin_received).setOnClickListener(relay);
        view.findViewById(R.id.pin_sent).setOnClickListener(relay);
    }

    public void setOnItemClickListener(View.OnClickListener listener) {
        this.onItemClickListener = listener;
    }
}
