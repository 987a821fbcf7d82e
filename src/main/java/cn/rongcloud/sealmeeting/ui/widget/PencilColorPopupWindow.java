/*
 * Lays out one square swatch per entry of COLORS. A tap sends the room a member state with the
 * pencil tool and that colour, then closes the popup, even when there is no room. show drops the
 * popup below an anchor view.
 */
package cn.rongcloud.sealmeeting.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.herewhite.sdk.Room;
import com.herewhite.sdk.domain.MemberState;

/**
 * Popup of pen colours over the whiteboard: picking one switches the room's tool to the pencil in
 * that colour.
 */
public class PencilColorPopupWindow extends PopupWindow {
    private static final int[] COLORS = {Color.BLACK, Color.RED, 0xFFFFA500, 0xFF2E7D32, Color.BLUE};

    public PencilColorPopupWindow(Context context, final Room room) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        // 32dp squares with a quarter of that as margin on each side; at density 3.0 that is 96 px
        // squares with 24 px margins.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        for (final int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(size / 4, size / 4, size / 4, size / 4);
            content.addView(swatch, params);
            swatch.setOnClickListener(v -> {
                if (room != null) {
                    MemberState memberState = new MemberState();
                    memberState.setCurrentApplianceName("pencil");
                    // The alpha byte is dropped; only red, green and blue go to the room as a
                    // three-value array.
                    memberState.setStrokeColor(new int[]{Color.red(color), Color.green(color), Color.blue(color)});
                    room.setMemberState(memberState);
                }
                dismiss();
            });
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Focusable together with outside touches lets a tap elsewhere dismiss the popup.
        setFocusable(true);
    }

    public void show(View anchor) {
        showAsDropDown(anchor);
    }
}
