/*
 * Builds the bottom dialog through BottomDialogFactory, then fills it with a ListView of three
 * text buttons: end for all, leave and cancel. A tap hands the tapped text to CallQuitRoomEvent.
 * The listener can be set after buildDialog, since the click reads the field only when a tap
 * happens.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import cn.rongcloud.sealmeeting.ui.adapter.ButtonBaseDialogAdapter;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Bottom dialog that asks the host whether to end the meeting for all or only leave it; the
 * chosen text is handed to the listener, an empty text when the host cancels.
 */
public class HostQuitRoomDialogFactory extends BottomDialogFactory {
    private CallQuitRoomEvent callQuitRoomEvent;

    @Override
    public Dialog buildDialog(Context context) {
        Dialog dialog = super.buildDialog(context);
        String[] items = {context.getString(R.string.call_end_room), context.getString(R.string.call_leave_room),
                context.getString(R.string.more_alert_cancel)};
        ListView listView = new ListView(context);
        listView.setAdapter(new ButtonBaseDialogAdapter(context, R.layout.item_dialog_button, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // With no listener set, taps do nothing.
            if (callQuitRoomEvent != null) {
                // Cancel is told by position, not by text: with three items, position 2 maps to an
                // empty string, while positions 0 and 1 pass their own texts.
                callQuitRoomEvent.callQuit(position == items.length - 1 ? "" : items[position]);
            }
        });
        dialog.setContentView(listView);
        return dialog;
    }

    public void setCallQuitRoomEvent(CallQuitRoomEvent callQuitRoomEvent) {
        this.callQuitRoomEvent = callQuitRoomEvent;
    }

    public interface CallQuitRoomEvent {
        void callQuit(String quit);
    }
}
