/*
 * The owner sets the two click listeners either before or after show, since each button reads its
 * field only when clicked. Neither listener is followed by a dismiss, so closing the dialog after
 * a choice is up to the listener. Only the cancel button dismisses it here.
 */
package cn.rongcloud.rce.kit.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import cn.rongcloud.rce.kit.R;

/**
 * A menu sliding from the bottom: "take a photo" (confirm), "choose from album" (middle) and
 * "cancel", which just closes it.
 */
public class BottomMenuDialog extends Dialog {
    /**
     * A null listener leaves its button doing nothing.
     */
    private View.OnClickListener confirmListener;
    private View.OnClickListener middleListener;

    public BottomMenuDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setMiddleListener(View.OnClickListener listener) {
        this.middleListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rce_dialog_bottom_menu);
        Window window = getWindow();
        if (window != null) {
            // Pins the window to the bottom of the screen at full width and at the layout's own
            // height.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // These ids must exist in rce_dialog_bottom_menu; otherwise the setOnClickListener calls
        // below throw a NullPointerException.
        Button confirm = findViewById(R.id.rce_bottom_menu_photograph);
        Button middle = findViewById(R.id.rce_bottom_menu_album);
        findViewById(R.id.rce_bottom_menu_cancel).setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }
        });
        middle.setOnClickListener(v -> {
            if (middleListener != null) {
                middleListener.onClick(v);
            }
        });
    }
}
