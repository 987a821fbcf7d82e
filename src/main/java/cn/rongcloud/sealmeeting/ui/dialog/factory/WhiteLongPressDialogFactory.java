/*
 * Builds on the base bottom dialog by filling it with a two-row list; a row tap passes that row's
 * text to the registered callback and then closes the dialog. The callback is read at tap time, so
 * setCallClickItem works whether it is called before or after buildDialog.
 */
package cn.rongcloud.sealmeeting.ui.dialog.factory;

import android.app.Dialog;
import android.content.Context;
import android.widget.ListView;

import cn.rongcloud.sealmeeting.ui.adapter.ButtonBaseDialogAdapter;
import cn.rongcloud.sealmeetingkit.R;

/**
 * Bottom dialog shown on a long press on the shared whiteboard: save it as a picture, or cancel.
 */
public class WhiteLongPressDialogFactory extends BottomDialogFactory {
    private CallClickItem callClickItem;

    @Override
    public Dialog buildDialog(Context context) {
        Dialog dialog = super.buildDialog(context);
        // Row position indexes this array, so position 0 sends the save text and position 1 the
        // cancel text.
        String[] items = {context.getString(R.string.call_white_save_img), context.getString(R.string.more_alert_cancel)};
        ListView listView = new ListView(context);
        listView.setAdapter(new ButtonBaseDialogAdapter(context, R.layout.item_dialog_button, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (callClickItem != null) {
                callClickItem.clickItem(items[position]);
            }
            dialog.dismiss();
        });
        dialog.setContentView(listView);
        return dialog;
    }

    public void setCallClickItem(CallClickItem callClickItem) {
        this.callClickItem = callClickItem;
    }

    public interface CallClickItem {
        void clickItem(String item);
    }
}
